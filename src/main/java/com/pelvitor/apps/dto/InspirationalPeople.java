package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * A person who inspires a friend, as Gson maps it from {"id":..,"name":..}.
 */
public class InspirationalPeople implements Serializable {
	private static final long serialVersionUID = 2930126675104448519L;
	private String name;
	
	public String getName() {
		return name;
	}
}
