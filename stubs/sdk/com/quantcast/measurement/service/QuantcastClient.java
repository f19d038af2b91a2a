// Stand-in for com.quantcast.measurement.service.QuantcastClient, the Quantcast measurement SDK for Android (not served):
// the calls the app makes (activity start and stop, events); it sends nothing anywhere and writes each call to the log
// (tag "QuantcastClient"), with the session it belongs to: a session opens at the first started activity and closes
// when the last one stops.
package com.quantcast.measurement.service;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public final class QuantcastClient {
	private static final String TAG = "QuantcastClient";
	private static int activities;
	private static int session;

	private QuantcastClient() {
	}

	public static synchronized String activityStart(Activity activity, String apiKey, String userIdentifier, String[] labels) {
		if (activities++ == 0) {
			session++;
			Log.v(TAG, "Session " + session + " started, api key " + apiKey);
		}
		Log.v(TAG, "Activity start: " + activity.getClass().getName() + ", session " + session
				+ (labels != null ? ", labels " + Arrays.toString(labels) : ""));
		return null;
	}

	public static synchronized void activityStop() {
		if (activities == 0) {
			return;
		}
		Log.v(TAG, "Activity stop, session " + session);
		if (--activities == 0) {
			Log.v(TAG, "Session " + session + " ended");
		}
	}

	public static synchronized void logEvent(String name) {
		Log.v(TAG, "Event: " + name + ", session " + session);
	}
}
