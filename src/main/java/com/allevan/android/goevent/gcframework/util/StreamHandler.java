package com.allevan.android.goevent.gcframework.util;

import android.content.ContentResolver;

import java.io.InputStream;

/**
 * Reads a downloaded stream and stores its entries through the content resolver.
 */
public abstract class StreamHandler {

	/**
	 * @return the number of new entries stored
	 */
	public abstract int parse(InputStream stream, ContentResolver contentResolver) throws HandlerException;
}
