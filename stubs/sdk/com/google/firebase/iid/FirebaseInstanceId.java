// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid is not served): this host has no
// Firebase messaging service, so there is no push token (null).
package com.google.firebase.iid;

public final class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private FirebaseInstanceId() {
	}

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public String getToken() {
		return null;
	}
}
