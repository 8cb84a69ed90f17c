// Stand-in for com.facebook.model.GraphUser of the Facebook SDK 3: the user that a test makes and
// opens a stand-in Session with.
package com.facebook.model;

/**
 * Unlike the SDK's GraphUser, this extends no GraphObject and has only these three getters.
 */
public interface GraphUser {
	String getId();

	String getName();

	String getFirstName();
}
