/*
 * Relationship statuses, each holding the exact text Friend.setRelationship_status compares
 * against and toString returns; unmatched text becomes Single.
 */
package com.pelvitor.apps.dto;

public enum RelationshipEnum {
	Single("Single"),
	InARelationship("In a relationship"),
	Engaged("Engaged"),
	Married("Married"),
	InAnOpenRelationship("In an open relationship"),
	ItsComplicated("It's complicated"),
	Separated("Separated"),
	Divorced("Divorced"),
	Widowed("Widowed");

	public String type;
	RelationshipEnum(String type){
	    this.type = type;
	}
	
	@Override
	public String toString() {
		return type;
	}
}
