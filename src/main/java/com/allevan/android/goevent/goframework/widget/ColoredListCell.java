/*
 * Cell variant whose subtitle colour setters apply the given colours straight to whichever
 * subtitle views have already been inflated.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.content.res.ColorStateList;

public class ColoredListCell extends AccessoryListCell {

    public ColoredListCell(Context context) {
        super(context);
    }

    public void setSubtitle2Color(ColorStateList color) {
        if (subtitle2View != null) {
            subtitle2View.setTextColor(color);
        }
    }

    @Override
    public void setSubtitleColor(ColorStateList color) {
        if (subtitleView != null) {
            subtitleView.setTextColor(color);
        }
    }

}
