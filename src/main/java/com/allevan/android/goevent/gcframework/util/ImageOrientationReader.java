package com.allevan.android.goevent.gcframework.util;

import android.content.ContentResolver;

import java.io.InputStream;

/**
 * Implementations either return an orientation or throw ImageOrientationException; a failed read
 * is not reported through a return value.
 */
public abstract class ImageOrientationReader {

	/**
	 * Read the orientation of a photo.
	 * @param image {@link InputStream} of the image.
	 * @param resolver {@link ContentResolver} used to access metadata informations.
	 * @return the orientation of the photo.
	 * @throws ImageOrientationException if the orientation can't be read.
	 */
	public abstract int getOrientation(InputStream image, ContentResolver resolver) throws ImageOrientationException;
}
