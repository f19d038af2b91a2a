/*
 * A RequestListener whose completion and exception callbacks both do nothing, discarding the
 * response and any error.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import com.deezer.sdk.network.request.event.RequestListener;

class EmptyRequestListener implements RequestListener {
	@Override
	public void onComplete(String s, Object o) {

	}

	@Override
	public void onException(Exception e, Object o) {

	}
}
