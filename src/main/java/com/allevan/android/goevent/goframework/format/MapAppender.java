/*
 * Same pattern as the cursor version, but the subclass fills the cleared builder from a string map
 * of parameters.
 */
package com.allevan.android.goevent.goframework.format;

import android.content.Context;

import java.util.HashMap;

public abstract class MapAppender {
	
	public StringBuilder append(Context context, StringBuilder outputBuilder, HashMap<String, String> params) {
        outputBuilder.setLength(0);
		// The success flag is ignored, so a failed fill shows up only as an empty builder.
		appendFromMap(context, outputBuilder, params);
		return outputBuilder;
	}

    protected abstract boolean appendFromMap(Context context, StringBuilder outputBuilder, HashMap<String, String> params);
}
