/*
 * Holds one work history entry as Gson fills it from JSON, pairing an employer and a position that
 * callers read through the two getters.
 */
package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * A work history entry: {"employer":{..},"position":{..}}.
 */
public class Work implements Serializable {
	private static final long serialVersionUID = -3372390016657125062L;
	private Employer employer;
	private Position position;
	
	public Employer getEmployer() {
		return employer;
	}
	
	public Position getPosition() {
		return position;
	}
}
