/*
 * Education categories, each carrying the display text that Education.setType matches and toString
 * returns.
 */
package com.pelvitor.apps.dto;

public enum EducationEnum {
	Graduate("Graduate School"),
	College("College"),
	School("School"),
	HighSchool("High School");
	
	public String type;
	
	EducationEnum(String type){
	    this.type = type;
	}
	
	@Override
	public String toString() {
		return type;
	}
}
