package com.allevan.android.goevent.gcframework.util;

/**
 * A downloaded document (XML or JSON) could not be parsed.
 */
public class ParserException extends Exception {

	public ParserException(String message) {
		super(message);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
