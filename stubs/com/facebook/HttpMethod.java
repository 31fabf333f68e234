/*
 * Stand-in for the Facebook SDK 3 Graph API client (cannot be had here): the HTTP method of a
 * Request.
 */
package com.facebook;

public enum HttpMethod {
	GET
}
