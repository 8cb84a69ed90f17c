// Stand-in for com.facebook.UiLifecycleHelper of the Facebook SDK 3: while its screen is resumed,
// the callback hears the state changes of the stand-in Session. No login screen is ever started.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		Session.addCallback(callback);
	}

	/**
	 * This is empty, unlike the SDK's, which passes the result on to the active session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
		Session.removeCallback(callback);
	}

	public void onDestroy() {
		Session.removeCallback(callback);
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
