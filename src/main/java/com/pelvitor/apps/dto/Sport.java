package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * A sport of a friend's profile, as Gson maps it from {"id":..,"name":..}.
 */
public class Sport implements Serializable {
	private static final long serialVersionUID = 6602143090712271836L;
	private String name;
	
	public String getName() {
		return name;
	}
}
