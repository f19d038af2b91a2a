package com.allevan.android.goevent.gcframework.colorfilter;

import android.content.Context;

/**
 * Design image tinted as a whole with one theme colour (e.g. "menubar_global"), the default pressed colour
 * while pressed.
 */
public class GlobalColorDrawable extends AutoColorDrawable {

    public GlobalColorDrawable(Context context, String drawableKey, String colorKey) {
        super(context, drawableKey, "autocolor_pressed", colorKey);
    }
}
