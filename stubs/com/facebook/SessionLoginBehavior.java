/*
 * Stand-in for the Facebook SDK 3 sign-in service (cannot be had here): how a login is shown.
 * The stand-in signs in at once, whatever is asked.
 */
package com.facebook;

public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
