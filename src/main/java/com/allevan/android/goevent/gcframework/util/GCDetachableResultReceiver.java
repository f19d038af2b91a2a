package com.allevan.android.goevent.gcframework.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Modified version of {@link ResultReceiver} that supports a detachable
 * {@link ResultListener}.
 */
public class GCDetachableResultReceiver extends ResultReceiver  {

	private static final String TAG = GCDetachableResultReceiver.class
			.getSimpleName();

	/**
	 * Interface used to receive the result provided by a ResultReceiver.
	 */
	public interface ResultListener {
		void onResult(int resultCode, Bundle resultData);
	}

	private ResultListener mListener;

	/**
	 * Results are posted to this handler's thread. With a null handler, onReceiveResult runs on
	 * the sender's thread.
	 */
	public GCDetachableResultReceiver(Handler handler) {
		super(handler);
	}

	/**
	 * Set the {@link ResultListener} to receive the result.
	 * 
	 * @param listener
	 *            listener to notify.
	 */
	public void setListener(ResultListener listener) {
		mListener = listener;
	}

	/**
	 * Remove the current listener if set.
	 */
	public void clearListener() {
		mListener = null;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Read once into a local so that a clearListener call between the null check and the call
		// cannot cause a NullPointerException.
		ResultListener listener = mListener;
		if (listener != null) {
			listener.onResult(resultCode, resultData);
		}
		// Without a listener the result is dropped.
	}

}
