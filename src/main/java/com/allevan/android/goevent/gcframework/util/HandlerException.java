package com.allevan.android.goevent.gcframework.util;

/**
 * A {@link StreamHandler} could not read its stream.
 */
public class HandlerException extends Exception {

	public HandlerException(String message) {
		super(message);
	}
}
