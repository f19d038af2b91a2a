package com.allevan.android.goevent.goframework.facebook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Whether a visible view of the tree shows a text. */
public final class ShowsText {

    private ShowsText() {
    }

    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
