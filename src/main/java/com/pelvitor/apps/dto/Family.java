package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * A family row of the chosen friend (uid, name, relationship such as wife, father, mother,
 * sister or brother).
 */
public class Family implements Serializable {
	private static final long serialVersionUID = 1867420391844260457L;
	private String name;
	private String relationship;
	
	public String getName() {
		return name;
	}
	
	public String getRelationship() {
		return relationship;
	}
}
