/*
 * Base class for cursor formatting: append empties the builder, lets a subclass fill it from the
 * cursor, and returns that same builder.
 */
package com.allevan.android.goevent.goframework.format;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorAppender {
	
	public StringBuilder append(Context context, StringBuilder outputBuilder, Cursor cursor) {
        // The builder is cleared first, so a builder that is reused never carries text from an
        // earlier call.
        outputBuilder.setLength(0);
		// The subclass's boolean result is discarded here, so when nothing is appended the caller
		// gets an empty builder.
		appendFromCursor(context, outputBuilder, cursor);
		return outputBuilder;
	}

    protected abstract boolean appendFromCursor(Context context, StringBuilder outputBuilder, Cursor cursor);
}
