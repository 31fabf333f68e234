/*
 * Stand-in for the Facebook SDK 3 Graph API client (cannot be had here): the answer to a Request,
 * either a graph object or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;
	private final Exception error;

	Response(GraphObject graphObject, Exception error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public Exception getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "{Response: " + (error != null ? error : graphObject) + "}";
	}
}
