/*
 * Stand-in for the Facebook SDK 3 Graph API client and server, which cannot be had here. It
 * answers "me" and "/fql" from a local graph: graph.json beside this file, or the file that the
 * system property com.facebook.graph.data names. FQL is read from the query the app sends: the
 * selected columns, FROM user or family, and WHERE conditions joined by "and": uid IN (SELECT
 * uid2 FROM friend WHERE uid1 = me() [and uid2 <> id] [LIMIT n] [OFFSET m]), uid = id,
 * profile_id = id and strpos(lower(name),'...') = 0; a multi-query {'query1':'...',...} too.
 * A query it can't read gets a Response with an error. Async calls answer on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {
	public static final String DATA_PROPERTY = "com.facebook.graph.data";
	private static final Pattern SELECT = Pattern.compile("(?is)\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)\\s+WHERE\\s+(.*)");
	private static final Pattern FRIENDS = Pattern.compile("(?is)uid\\s+IN\\s*\\(\\s*SELECT\\s+uid2\\s+FROM\\s+friend\\s+WHERE\\s+uid1\\s*=\\s*me\\(\\)\\s*"
			+ "(?:and\\s+uid2\\s*<>\\s*(\\w+)\\s*)?(?:LIMIT\\s+(\\d+)\\s*)?(?:OFFSET\\s+(\\d+)\\s*)?\\)");
	private static final Pattern EQUALS = Pattern.compile("(?is)(uid|profile_id)\\s*=\\s*(\\w+)");
	private static final Pattern STRPOS = Pattern.compile("(?is)strpos\\(\\s*lower\\(\\s*name\\s*\\)\\s*,\\s*'((?:[^'\\\\]|\\\\.)*)'\\s*\\)\\s*=\\s*0");
	private static final Pattern AND = Pattern.compile("(?is)\\s*and\\s+");

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;
	private final GraphUserCallback userCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		// The HTTP method is dropped here, whereas the SDK's Request sends with it; in this stub
		// every request is answered from the local graph alike.
		this(session, graphPath, parameters, callback, null);
	}

	private Request(Session session, String graphPath, Bundle parameters, Callback callback, GraphUserCallback userCallback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
		this.userCallback = userCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, "me", null, null, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				deliver();
			}
		});
	}

	/**
	 * Each request is posted on its own, whereas the SDK's executeBatchAsync sends them together
	 * as one batch call.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}

	public static void executeBatchAndWait(Request... requests) {
		for (Request request : requests) {
			request.deliver();
		}
	}

	private void deliver() {
		Response response = answer();
		if (userCallback != null) {
			GraphObject object = response.getGraphObject();
			userCallback.onCompleted(object == null ? null : new GraphUser(object.getInnerJSONObject()), response);
		} else if (callback != null) {
			callback.onCompleted(response);
		}
	}

	private Response answer() {
		try {
			if (session == null || !session.isOpened()) {
				throw new IllegalStateException("session is not open");
			}
			JSONObject graph = loadGraph();
			if ("me".equals(graphPath)) {
				return new Response(new GraphObject(graph.getJSONObject("me")), null);
			}
			String q = parameters == null ? null : parameters.getString("q");
			// Any path other than "me", or "/fql" with a q parameter, gets an error Response here,
			// whereas the SDK sends any graph path to the Graph API.
			if (!"/fql".equals(graphPath) || q == null) {
				throw new IllegalArgumentException("unknown request " + graphPath);
			}
			JSONObject result = new JSONObject();
			if (q.trim().startsWith("{")) {
				JSONObject queries = new JSONObject(q);
				JSONArray sets = new JSONArray();
				for (Iterator<String> names = queries.keys(); names.hasNext();) {
					String name = names.next();
					sets.put(new JSONObject().put("name", name).put("fql_result_set", query(graph, queries.getString(name))));
				}
				result.put("data", sets);
			} else {
				result.put("data", query(graph, q));
			}
			return new Response(new GraphObject(result), null);
		} catch (Exception e) {
			return new Response(null, e);
		}
	}

	private static JSONArray query(JSONObject graph, String q) throws Exception {
		Matcher select = SELECT.matcher(q);
		if (!select.matches()) {
			throw new IllegalArgumentException("cannot read query: " + q);
		}
		String table = select.group(2).toLowerCase();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (table.equals("user")) {
			rows.add(graph.getJSONObject("me"));
			addAll(rows, graph.getJSONArray("friends"));
		} else if (table.equals("family")) {
			addAll(rows, graph.getJSONArray("family"));
		} else {
			throw new IllegalArgumentException("unknown table: " + table);
		}
		String where = select.group(3).trim();
		while (where.length() > 0) {
			Matcher m;
			if ((m = FRIENDS.matcher(where)).lookingAt()) {
				List<String> uids = new ArrayList<String>();
				JSONArray friends = graph.getJSONArray("friends");
				for (int i = 0; i < friends.length(); i++) {
					String uid = friends.getJSONObject(i).getString("uid");
					if (!uid.equals(m.group(1))) {
						uids.add(uid);
					}
				}
				int offset = Math.min(m.group(3) == null ? 0 : Integer.parseInt(m.group(3)), uids.size());
				int limit = m.group(2) == null ? uids.size() : Integer.parseInt(m.group(2));
				uids = uids.subList(offset, Math.min(uids.size(), offset + limit));
				for (Iterator<JSONObject> it = rows.iterator(); it.hasNext();) {
					if (!uids.contains(it.next().optString("uid"))) {
						it.remove();
					}
				}
			} else if ((m = EQUALS.matcher(where)).lookingAt()) {
				for (Iterator<JSONObject> it = rows.iterator(); it.hasNext();) {
					if (!m.group(2).equals(it.next().optString(m.group(1).toLowerCase()))) {
						it.remove();
					}
				}
			} else if ((m = STRPOS.matcher(where)).lookingAt()) {
				String prefix = m.group(1).replaceAll("\\\\(.)", "$1");
				for (Iterator<JSONObject> it = rows.iterator(); it.hasNext();) {
					if (!it.next().optString("name").toLowerCase().startsWith(prefix)) {
						it.remove();
					}
				}
			} else {
				throw new IllegalArgumentException("cannot read condition: " + where);
			}
			where = where.substring(m.end());
			Matcher and = AND.matcher(where);
			if (and.lookingAt()) {
				where = where.substring(and.end());
			} else if (where.trim().length() > 0) {
				throw new IllegalArgumentException("cannot read condition: " + where);
			}
			where = where.trim();
		}
		JSONArray result = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject picked = new JSONObject();
			for (String column : select.group(1).split(",")) {
				column = column.trim();
				if (row.has(column)) {
					picked.put(column, row.get(column));
				}
			}
			result.put(picked);
		}
		return result;
	}

	private static void addAll(List<JSONObject> rows, JSONArray array) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
	}

	/**
	 * Reads the graph; picture names that are not URLs are taken relative to the data file.
	 */
	private static JSONObject loadGraph() throws Exception {
		String path = System.getProperty(DATA_PROPERTY);
		URL url = path != null ? new File(path).toURI().toURL() : Request.class.getResource("graph.json");
		InputStream in = url.openStream();
		JSONObject graph;
		try {
			graph = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
		JSONArray friends = graph.getJSONArray("friends");
		for (int i = 0; i < friends.length(); i++) {
			JSONObject friend = friends.getJSONObject(i);
			for (String key : new String[] { "pic_big", "pic_square" }) {
				if (friend.has(key) && !friend.getString(key).contains(":")) {
					friend.put(key, new URL(url, friend.getString(key)).toString());
				}
			}
		}
		return graph;
	}
}
