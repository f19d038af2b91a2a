package com.allevan.android.goevent.gcframework.util;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
	
	private long lastClickTime = 0;

	@Override
	public void onClick(final View v) {
    	final long now = SystemClock.elapsedRealtime();
    	// Clicks within 400 ms of the last accepted click are dropped. Dropped clicks do not
    	// restart the window. elapsedRealtime is unaffected by wall-clock changes.
    	if (now - lastClickTime < 400) {
    		return;
    	}
    	
    	lastClickTime = now;
    	
    	onThrottledClick(v);
	}

	/**
	 * Will be the only event triggered by this listener
	 *
	 * @param v The view that is clicked
	 */
	public abstract void onThrottledClick(final View v);
}
