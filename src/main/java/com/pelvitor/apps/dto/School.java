package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * The school of an education entry, as Gson maps it from {"id":..,"name":..}.
 */
public class School implements Serializable {
	private static final long serialVersionUID = -1285512347961148723L;
	private String name;
	
	public String getName() {
		return name;
	}
}
