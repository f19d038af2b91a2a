package com.allevan.android.goevent.gcframework.util;

import android.content.ContentResolver;

import java.io.InputStream;

/**
 * Parses a downloaded XML document and stores its entries through the content resolver.
 */
public abstract class XmlParser {

	/**
	 * @return the number of entries stored
	 */
	public abstract int parse(InputStream in, ContentResolver contentResolver) throws ParserException;
}
