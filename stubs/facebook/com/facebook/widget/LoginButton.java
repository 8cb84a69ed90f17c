// Stand-in for com.facebook.widget.LoginButton of the Facebook SDK 3: a plain button. A tap signs
// nobody in; while attached, it hands the user of the stand-in Session to its callback whenever that
// session opens, and no user when it closes.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

/**
 * This lacks the SDK's permission and fragment setters, such as setReadPermissions.
 */
public class LoginButton extends Button {
	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	private final Session.StatusCallback sessionTracker = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			fetchUserInfo();
		}
	};

	/**
	 * This is the only constructor; the SDK's LoginButton can also be built from a Context alone.
	 */
	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	public UserInfoChangedCallback getUserInfoChangedCallback() {
		return userInfoChangedCallback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Session.addCallback(sessionTracker);
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened())
			fetchUserInfo();
	}

	@Override
	protected void onDetachedFromWindow() {
		Session.removeCallback(sessionTracker);
		super.onDetachedFromWindow();
	}

	private void fetchUserInfo() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (userInfoChangedCallback != null)
						userInfoChangedCallback.onUserInfoFetched(user);
				}
			}).executeAsync();
		} else if (userInfoChangedCallback != null) {
			userInfoChangedCallback.onUserInfoFetched(null);
		}
	}
}
