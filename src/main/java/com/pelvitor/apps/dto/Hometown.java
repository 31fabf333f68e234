package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * The place object of a Graph API location field, as Gson maps it from {"id":..,"name":..}.
 */
public class Hometown implements Serializable {
	private static final long serialVersionUID = 4310987255813404811L;
	private String name;
	
	public String getName() {
		return name;
	}
}
