/*
 * Three named online presence states: active, idle and offline.
 */
package com.pelvitor.apps.dto;

public enum OnlinePresenceEnum {
	active,
	idle,
	offline
}
