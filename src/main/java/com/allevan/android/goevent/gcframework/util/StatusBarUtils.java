package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

public class StatusBarUtils {

    /**
     * @return the height in pixels of the system status bar, 0 if the system does not tell it
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
