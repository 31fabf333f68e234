/*
 * Stand-in for the Facebook SDK 3 sign-in service, which cannot be had here. Signing in succeeds
 * at once, with no dialog: openForRead moves the session to OPENED, close and
 * closeAndClearTokenInformation to CLOSED. Callbacks hear each change posted to the main thread
 * after the call returns.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Session implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String SAVED = "com.facebook.Session.saved";
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private transient List<StatusCallback> callbacks;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		public OpenRequest(Activity activity) {
		}

		/**
		 * Login behavior and permissions are ignored in this stub; the SDK's OpenRequest keeps
		 * them for the login it starts.
		 */
		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		Session session = (Session) bundle.getSerializable(SAVED);
		if (session != null && callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		bundle.putSerializable(SAVED, session);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		setActiveSession(session);
		session.addCallback(callback);
		session.openForRead(new OpenRequest(activity));
		return session;
	}

	public void openForRead(OpenRequest request) {
		setState(SessionState.OPENED);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	public void close() {
		setState(SessionState.CLOSED);
	}

	public void closeAndClearTokenInformation() {
		close();
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks().contains(callback)) {
			callbacks().add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks().remove(callback);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Always false with nothing done, whereas the SDK's Session takes the login activity's
		// result here.
		return false;
	}

	private List<StatusCallback> callbacks() {
		if (callbacks == null) {
			callbacks = new ArrayList<StatusCallback>();
		}
		return callbacks;
	}

	private void setState(final SessionState newState) {
		state = newState;
		final List<StatusCallback> listeners = new ArrayList<StatusCallback>(callbacks());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (StatusCallback callback : listeners) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}
