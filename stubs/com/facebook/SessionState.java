/*
 * Stand-in for the Facebook SDK 3 sign-in service (cannot be had here): the states of a Session.
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED;

	public boolean isClosed() {
		return this == CLOSED;
	}
}
