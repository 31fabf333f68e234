/*
 * Stand-in for the Facebook SDK 3 Graph API model (cannot be had here): the signed-in user as the
 * "me" request answers it.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return getInnerJSONObject().optString("id", null);
	}

	public String getName() {
		return getInnerJSONObject().optString("name", null);
	}

	public String getFirstName() {
		return getInnerJSONObject().optString("first_name", null);
	}

	public String getMiddleName() {
		return getInnerJSONObject().optString("middle_name", null);
	}

	public String getLastName() {
		return getInnerJSONObject().optString("last_name", null);
	}

	public String getBirthday() {
		return getInnerJSONObject().optString("birthday", null);
	}
}
