/*
 * Holds one education entry of a friend profile: the school, year, degree, concentrations and a
 * free-text type. setType also maps that type onto an EducationEnum constant. Two entries count as
 * equal when their schools are equal, and hashCode uses the school alone so hashed collections
 * agree with equals.
 */
package com.pelvitor.apps.dto;

import java.io.Serializable;

public class Education implements Serializable{
	private static final long serialVersionUID = -2975416266570262501L;
	private School school;
	private Year year;
	private Degree degree;
	private String type;
	private EducationEnum educationEnum;
	private Concentration[] concentration;	
	
	public School getSchool() {
		return school;
	}
	public void setSchool(School school) {
		this.school = school;
	}
	public Year getYear() {
		return year;
	}
	public void setYear(Year year) {
		this.year = year;
	}	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
		// Matching is exact and case-sensitive against EducationEnum.type: "High School" gives
		// HighSchool, while "high school" or "University" fall through to School. A null or blank
		// type leaves educationEnum unchanged.
		if(type != null && !type.trim().equals("")) {
			EducationEnum values[] = EducationEnum.values();
			for (EducationEnum value : values) {
				if(value.type.equals(type)) {
					educationEnum = value;
					return;
				}
			}
			
			//going with default school type
			educationEnum = EducationEnum.School;
		}
	}
	
	public EducationEnum getEducationEnum() {
		return educationEnum;
	}
	
	public void setEducationEnum(EducationEnum educationEnum) {
		this.educationEnum = educationEnum;
	}
	public Degree getDegree() {
		return degree;
	}
	public void setDegree(Degree degree) {
		this.degree = degree;
	}
	public Concentration[] getConcentration() {
		return concentration;
	}
	public void setConcentration(Concentration[] concentration) {
		this.concentration = concentration;
	}
	@Override
	public boolean equals(Object o) {
		boolean isEquals = false;
		// An entry with a null school equals nothing, not even itself.
		if(o != null && (o instanceof Education)) {
			Education s = (Education) o;
			if(this.school != null && this.school.equals(s.getSchool())) {
				isEquals = true;
			}
		}
		return isEquals;
	}
	@Override
	public int hashCode() {
		return school != null ? school.hashCode() : 0;
	}
	
	
}
