package com.allevan.android.goevent.gcframework.util;

/**
 * A downloaded JSON document could not be parsed.
 */
public class JsonParsingException extends ParserException {

	public JsonParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
