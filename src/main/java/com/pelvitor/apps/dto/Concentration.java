package com.pelvitor.apps.dto;

import java.io.Serializable;

/**
 * A concentration of an education entry; nothing reads its members.
 */
public class Concentration implements Serializable {
	private static final long serialVersionUID = -6271604981622354127L;
}
