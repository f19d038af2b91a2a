// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics is not served):
// accepts the calls the app makes and sends nothing anywhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void setUserProperty(String name, String value) {
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
	}

	public void logEvent(String name, Bundle params) {
	}
}
