package com.allevan.android.goevent.gcframework.util;

import android.view.View;

/**
 * Click listener that ignores repeated clicks (see {@link ThrottledClickListener}).
 */
public abstract class DebouncedClickListener extends ThrottledClickListener {

	@Override
	public final void onThrottledClick(final View v) {
		onDebouncedClick(v);
	}

	public abstract void onDebouncedClick(View view);
}
