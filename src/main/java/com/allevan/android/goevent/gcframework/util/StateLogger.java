package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs changes of the user's state (favourites in or out) to the device log.
 */
public final class StateLogger {

	public enum Event {
		FavoritesIn,
		FavoritesOut
	}

	private StateLogger() {
	}

	public static void log(Context context, Event event) {
		Log.i("StateLogger", event.name());
	}
}
