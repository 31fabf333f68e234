package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * The employer of a work entry, as Gson maps it from {"id":..,"name":..}.
 */
public class Employer implements Serializable {
	private static final long serialVersionUID = -7017634567092358213L;
	private String name;
	
	public String getName() {
		return name;
	}
}
