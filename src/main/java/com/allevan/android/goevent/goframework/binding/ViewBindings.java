/*
 * Static helpers that set a view's visibility from a list, an object or a flag, and its background
 * from a theme colour name.
 */
package com.allevan.android.goevent.goframework.binding;

import android.view.View;

import com.allevan.android.goevent.goframework.manager.ThemeManager;

import java.util.List;

import kotlin.text.StringsKt;

public final class ViewBindings {

    public static final void setVisibleIfNotEmpty(View view, List<?> list) {
        // Null and empty lists both hide the view with GONE.
        view.setVisibility((list != null ? list.size() : 0) > 0 ? View.VISIBLE : View.GONE);
    }
    
    public static final void setVisibleIfNotNull(View view, Object obj) {
        // Unlike the list variant, a null object gives INVISIBLE, so the view keeps its layout
        // space.
        view.setVisibility(obj != null ? View.VISIBLE : View.INVISIBLE);
    }
    
    public static final int visibilityFor(boolean visibility) {
        return visibility ? View.VISIBLE : View.GONE;
    }
    
    public static final void setBackgroundColorFromName(View view, String colorName) {
        // A null, empty or whitespace-only name leaves the current background unchanged.
        if (colorName != null && !StringsKt.isBlank((CharSequence)colorName)) {
            view.setBackgroundColor(
                    ThemeManager.getInstance(view.getContext()).getColorValue(
                            colorName));
        }
    
    }

}
