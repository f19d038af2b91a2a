package com.allevan.android.goevent.gcframework.util;

/**
 * Thrown by an {@link ImageOrientationReader} when the orientation of a photo cannot be read.
 */
public class ImageOrientationException extends Exception {

	public ImageOrientationException(String message, Throwable cause) {
		super(message, cause);
	}
}
