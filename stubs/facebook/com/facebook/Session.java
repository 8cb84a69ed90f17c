// Stand-in for com.facebook.Session of the Facebook SDK 3, which is not served here: no sign-in
// service is reached. Nothing opens a session by itself; only a test's own call to
// openActiveSession does, with a user that the test makes.
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	/** Callbacks of the resumed screens and the attached login buttons, told of every state change. */
	private static final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();

	private final GraphUser user;
	private SessionState state;

	private Session(GraphUser user) {
		this.user = user;
		this.state = SessionState.OPENED;
	}

	/**
	 * Opens a session for the given user, makes it the active one and reports OPENED to the
	 * callbacks. The app never calls this; a test does.
	 */
	public static Session openActiveSession(GraphUser user) {
		Session session = new Session(user);
		setActiveSession(session);
		session.report();
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * This is static, with one list shared by every session, unlike the SDK's addCallback, which
	 * belongs to a session instance.
	 */
	public static void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	public static void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	/**
	 * This only sets CLOSED and reports it, whereas the SDK's version also clears the cached
	 * token.
	 */
	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		report();
	}

	/** The user that /me answers for this session: none once it is closed. */
	GraphUser getUser() {
		return isOpened() ? user : null;
	}

	private void report() {
		for (StatusCallback callback : callbacks)
			callback.call(this, state, null);
	}
}
