package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * The year of an education entry; nothing reads its members.
 */
public class Year implements Serializable {
	private static final long serialVersionUID = -4728101948329155620L;
}
