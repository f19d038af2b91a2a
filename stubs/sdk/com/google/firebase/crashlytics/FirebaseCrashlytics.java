// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics is not served):
// accepts the calls the app makes and reports nothing; what it would report goes to the log (tag "FirebaseCrashlytics").
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private FirebaseCrashlytics() {
	}

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void setUserId(String identifier) {
		Log.v("FirebaseCrashlytics", "User id: " + identifier);
	}

	public void setCustomKey(String key, String value) {
	}

	public void recordException(Throwable throwable) {
		Log.v("FirebaseCrashlytics", "Recorded exception: " + throwable);
	}
}
