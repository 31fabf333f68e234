/*
 * Three quiz question kinds, named TEXT, FILL and IMAGE.
 */
package com.pelvitor.apps.dto;

public enum QuizEnum {
	TEXT,
	FILL,
	IMAGE


}
