// Stand-in for com.facebook.SessionState of the Facebook SDK 3: the states the stand-in Session
// reports.
package com.facebook;

/**
 * This lacks the SDK's CREATED, CREATED_TOKEN_LOADED, OPENING and CLOSED_LOGIN_FAILED states.
 */
public enum SessionState {
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED
}
