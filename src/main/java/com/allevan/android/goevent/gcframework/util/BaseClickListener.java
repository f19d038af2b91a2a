package com.allevan.android.goevent.gcframework.util;

import android.view.View;

/**
 * Click listener that ignores repeated clicks (see {@link ThrottledClickListener}).
 */
public abstract class BaseClickListener extends ThrottledClickListener {

	@Override
	public final void onThrottledClick(final View v) {
		onViewClick(v);
	}

	public abstract void onViewClick(View v);
}
