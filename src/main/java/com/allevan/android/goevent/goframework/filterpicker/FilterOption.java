/*
 * Contract for one filter choice: a numeric id, an icon loaded with a Context, display text and a
 * color. It is Serializable so it can travel inside FilterItem.
 */
package com.allevan.android.goevent.goframework.filterpicker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;

public interface FilterOption extends Serializable {

    int getId();

    BitmapDrawable loadIcon(Context context);

    String getText();

    int getColor();
}
