package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * The degree of an education entry; nothing reads its members.
 */
public class Degree implements Serializable {
	private static final long serialVersionUID = 8150292338457102436L;
}
