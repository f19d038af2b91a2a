/*
 * Converts dp to pixels by multiplying by the display density.
 */
package com.telrenia.module.fancammodule.camera.capture;

import android.util.DisplayMetrics;

public final class DimensionUtils {
    public static final int dpToPx(int dp, DisplayMetrics displayMetrics) {
        // Null metrics fall back to density 1, so dp comes back unchanged.
        float density = displayMetrics != null ? displayMetrics.density : 1.0F;
        // The cast truncates, e.g. 3 dp at density 1.5 gives 4.5 and so 4 px.
        return (int) ((float) dp * density);
    }
}
