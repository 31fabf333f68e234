package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * The position held in a work entry, as Gson maps it from {"id":..,"name":..}.
 */
public class Position implements Serializable {
	private static final long serialVersionUID = 5541092835472390977L;
	private String name;
	
	public String getName() {
		return name;
	}
}
