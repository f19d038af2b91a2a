/*
 * Tints a drawable with one color, choosing the color-filter API by platform level. On Android Q
 * and later it uses a BlendModeColorFilter with the mode's BlendMode; before that it uses the
 * deprecated color and PorterDuff overload.
 */
package com.telrenia.module.formmodule.form.cache;

import android.graphics.BlendModeColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class ColorFilterUtils {

    public static final void applyColorFilter(Drawable drawable, int color,
                                       TintMode tintMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new BlendModeColorFilter(color, tintMode.getBlendMode()));
        } else {
            //noinspection deprecation
            drawable.setColorFilter(color, tintMode.getPorterDuffMode());
        }
    }
}
