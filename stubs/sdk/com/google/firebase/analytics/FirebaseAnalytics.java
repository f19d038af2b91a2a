// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics is not served):
// accepts the calls the app makes and sends nothing anywhere; like the SDK with verbose logging, it writes what it
// would record to the log (tag "FA").
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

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
		Log.v("FA", "Setting user property: " + name + ", " + value);
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.v("FA", "Setting current screen to name, class: " + screenName + ", " + screenClassOverride);
	}

	public void logEvent(String name, Bundle params) {
		Log.v("FA", "Logging event: origin=app,name=" + name + ",params=" + params);
	}
}
