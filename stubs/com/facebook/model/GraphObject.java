/*
 * Stand-in for the Facebook SDK 3 Graph API model (cannot be had here): a JSON object answered
 * by the stand-in's Request.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
