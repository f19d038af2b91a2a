// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics is not served):
// accepts the calls the app makes and reports nothing.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private FirebaseCrashlytics() {
	}

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void setUserId(String identifier) {
	}

	public void setCustomKey(String key, String value) {
	}

	public void recordException(Throwable throwable) {
	}
}
