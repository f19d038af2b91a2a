/*
 * Restyles an EditText from the current theme. The background becomes a transparent rectangle
 * outlined in the theme's button_background_disabled color. The text and hint colors come from the
 * holo_theme and text_hint theme entries. A new stroke drawable is built on each call, so no two
 * views share one drawable instance.
 */
package com.allevan.android.goevent.goframework.binding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

public class EditTextStyles {

    /**
     * Generic method to apply custom style to edit texts.
     */
    public static final void applyEditTextTheme(EditText editText) {

        // A null view is ignored instead of raising an exception.
        if (editText == null) {
            return;
        }

        ViewUtils.setBackground(editText, createStrokeDrawable(editText.getContext(), ThemeManager.getInstance(editText.getContext()).getColorValue("button_background_disabled")));
        editText.setTextColor(ThemeManager.getInstance(editText.getContext()).getColorValue("holo_theme"));
        editText.setHintTextColor(ThemeManager.getInstance(editText.getContext()).getColorValue("text_hint"));
    }

    /**
     * Create a custom stroke drawable with the specified stroke color.
     */
    private static Drawable createStrokeDrawable(Context context, int strokeColor) {
        final GradientDrawable gradientDrawable = new GradientDrawable();

        // The transparent fill leaves only the outline visible over whatever sits behind the
        // field.
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // getDimensionPixelSize rounds the dimension resource to whole pixels, and that value is
        // the border width.
        gradientDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.edit_text_size), strokeColor);
        return gradientDrawable;
    }
}
