/*
 * Reads the app's color resources once at construction into a map from resource name to ARGB
 * value, then builds state-dependent drawables and ColorStateLists from those names. Helpers look
 * colors up through getColorValue, which yields 0 for unknown names, and pass them to builders
 * that map pressed, focused, selected and disabled states to shapes or colors. The two
 * ColorStateList builders memoize their results in a map of weak references keyed by color values,
 * which flush empties, while drawables are built fresh on every call. getInstance and from create
 * one instance lazily and share it.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.ListView;

import com.allevan.signalfestival.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

public class ThemeManager implements ManagerFlushable {

    private static ThemeManager instance;
    /**
     * Keys are the color ints formatted as text. An entry whose list has been garbage-collected is
     * rebuilt on the next request and overwritten. buildColorStateList writes four-number keys and
     * getCachedColorStateList writes three-number keys.
     */
    private final HashMap<String, WeakReference<ColorStateList>> weakColorCache = new HashMap<>();
    /**
     * Filled once in the constructor and never changed afterwards; flush does not refresh it.
     */
    private final HashMap<String, Integer> colorValues = new HashMap<>();
    private Context context;

    /**
     * Falls back to the given context when getApplicationContext returns null. Each static field
     * of R.color supplies a key from its name and a color from getColor on its int value. A field
     * that cannot be read or resolved maps to 0, the same value getColorValue returns for unknown
     * names.
     */
    ThemeManager(Context context) {
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }

        // Fetch all the colors declared in the ColorResources class by reflection.
        Field[] declaredFields = R.color.class.getDeclaredFields();
        String[] keys = new String[declaredFields.length];
        int[] values = new int[declaredFields.length];
        for (int i = 0 ; i < declaredFields.length ; ++i) {
            keys[i] = declaredFields[i].getName();
            try {
                // getInt(null) reads the static resource id, and getColor resolves it against the
                // resources current at construction.
                values[i] = context.getResources().getColor(declaredFields[i].getInt(null));
            } catch (Exception e) {
                values[i] = 0;
            }
        }

        // Save them.
        for (int i = 0 ; i < declaredFields.length ; ++i) {
            colorValues.put(keys[i], values[i]);
        }
    }

    public static ThemeManager from(Context context) {
        return getInstance(context);
    }

    public static ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context);
        }
        return instance;
    }

    /**
     * Weights red, green and blue by 0.299, 0.587 and 0.114 to get a luminance from 0 to 255, and
     * calls the color dark when that luminance is at most half of 255; alpha is ignored. Example:
     * 0x808080 gives 128, and 1 - 128/255 ≈ 0.498, so it is not dark; 0x7F7F7F gives 127, ≈ 0.502,
     * so it is dark.
     */
    public static boolean isDark(int color) {
        double redY = Color.red(color) * 0.299;
        double greenY = Color.green(color) * 0.587;
        double blueY = Color.blue(color) * 0.114;
        return 1 - (redY + greenY + blueY) / (double) 255 >= 0.5;
    }

    /**
     * Returns 0, which is transparent black, for a null or unknown name, so callers cannot tell a
     * missing name from a color whose value is 0.
     */
    public final int getColorValue(String key) {
        int color = 0;
        if (key != null && colorValues.containsKey(key)) {
            color = colorValues.get(key);
        }

        return color;
    }

    public final Drawable getButtonBackground(int forceStroke) {
        return getStateButtonDrawable("button_background", "button_background_pressed", "button_background_selected",  "button_background_disabled", 0, forceStroke);
    }

    /**
     * Pressed and disabled both use the normal color at half alpha. For example, 0xFF336699
     * becomes 0x7F336699, which is nonzero, so buildColorStateList takes its branch with pressed,
     * selected and focused entries.
     */
    public final ColorStateList getTextColorStateList(String key) {
        int normal = getColorValue(key);
        int pressed = dimColor(normal);
        int disabled = pressed;
        return buildColorStateList(normal, pressed, disabled);
    }

    public final StateListDrawable getButtonDrawable(String itemName) {
        return getStateDrawable(itemName, null);
    }

    /**
     * Drops only the memoized color lists; colorValues stays as loaded at construction.
     */
    @Override
    public void flush(Context context) {
        weakColorCache.clear();
    }

    /**
     * Filled rectangle whose corner radius comes from its own dimension resource.
     */
    private Drawable createSpotifyButtonShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.spotify_button_radius));
        return shape;
    }

    /**
     * Goes through getColorStateListPair with no other names, so pressed and disabled resolve to 0
     * and buildColorStateList returns a single wildcard entry with the normal color. A null key
     * gives null.
     */
    public final ColorStateList getColorStateList(String key) {
        return getColorStateListPair(key, null);
    }

    public final Drawable getDefaultButtonBackground(int color) {
        return getStateButtonDrawable("button_background", "button_background_pressed", "button_background_selected",  "button_background_disabled", color, 0);
    }

    /**
     * StateListDrawable uses the first entry whose spec matches, so specific states come first and
     * the wildcard normal entry comes last. Not enabled takes priority over everything else. The
     * pressed color applies only when the view is not selected, and the disabled color to a
     * selected view only when it is not pressed. A view that is both pressed and selected falls
     * through to focused or normal. A null pressed or disabled name leaves out its entries.
     */
    public final StateListDrawable createStateDrawable(String normal, String pressed, String disabled) {
        if (normal == null) {
            return null;
        }

        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            drawable.addState(new int[]{-android.R.attr.state_enabled}, createSolidShape(getColorValue(disabled)));
        }
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_selected}, createSolidShape(getColorValue(pressed)));
        }
        if (disabled != null) {
            drawable.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, createSolidShape(getColorValue(disabled)));
        }
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_focused}, createSolidShape(getColorValue(pressed)));
        }
        drawable.addState(StateSet.WILD_CARD, createSolidShape(getColorValue(normal)));

        return drawable;
    }

    private GradientDrawable createSolidShape(int color) {
        return createShape(color, GradientDrawable.RECTANGLE, 0);
    }

    public final void removeDivider(ListView dataGrid) {
        if (dataGrid != null) {
            dataGrid.setDivider(null);
            dataGrid.setDividerHeight(0);
        }
    }

    /**
     * With borders, the button radius dimension id is passed as the corner radius; without
     * borders, 0 gives square corners.
     */
    public final Drawable getFavoritesZoneBackground(boolean drawBorders) {
        int border = drawBorders ? R.dimen.button_radius_size : 0;
        return createPressableDrawable("rightMenu_favoritesZone_text", border);
    }

    /**
     * Stroke width comes from the stroke dimension. cornerRadius is a dimension resource id, and 0
     * keeps square corners.
     */
    private Drawable createStrokedShape(int color, int strokeColor, int cornerRadius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(context.getResources().getDimensionPixelSize(R.dimen.stroke_button_size), strokeColor);
        if (cornerRadius != 0) {
            shape.setCornerRadius(context.getResources().getDimensionPixelSize(cornerRadius));
        }
        return shape;
    }

    /**
     * Both states draw only an outline in the named color over a fill of 0, which is transparent.
     * When pressed, the outline's alpha is halved by dimColor.
     */
    public final Drawable createPressableDrawable(String strokeItem, int cornerRadiusId) {
        if (strokeItem == null) {
            return null;
        }
        int color = getColorValue(strokeItem);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createStrokedBackground(dimColor(color), cornerRadiusId));
        drawable.addState(StateSet.WILD_CARD, createStrokedBackground(color, cornerRadiusId));
        return drawable;
    }

    /**
     * The divider is a solid strip inset by the cell padding on the left and right, with height
     * from divider_height. dataGrid must not be null.
     */
    public final void setInsetDivider(ListView dataGrid, String dividerColor) {
        dataGrid.setDivider(new InsetDrawable(createSolidShape(getColorValue(dividerColor)), context.getResources().getDimensionPixelSize(R.dimen.cell_padding), 0, context.getResources().getDimensionPixelSize(R.dimen.cell_padding), 0));
        dataGrid.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.divider_height));
    }

    /**
     * cornerRadiusId is a dimension resource id converted to pixels; 0 means no rounding.
     */
    private GradientDrawable createShape(int color, int type, int cornerRadiusId) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(type);
        if (cornerRadiusId != 0) {
            shape.setCornerRadius(context.getResources().getDimensionPixelSize(cornerRadiusId));
        }
        return shape;
    }

    /**
     * Treats 0 as absent for pressed and disabled. Because the outer test already requires pressed
     * != 0, four cases result. Both nonzero gives pressed, then selected with the disabled color,
     * then focused with the pressed color, then normal. Pressed alone gives pressed, focused,
     * normal. Disabled alone gives selected, then normal. Neither gives normal for every state.
     * Example: (N, P, 0) maps pressed and focused to P and all other states to N.
     */
    public final ColorStateList buildColorStateList(int normal, int pressed, int disabled) {
        // The key lists pressed twice, which keeps it distinct in format from the three-value key
        // used by getCachedColorStateList.
        String key = String.format(Locale.US, "%d-%d-%d-%d", normal, pressed, disabled, pressed);
        WeakReference<ColorStateList> cached = weakColorCache.get(key);
        // A reference cleared by the garbage collector falls through, so the list is rebuilt and
        // replaces the stale entry.
        if (cached != null) {
            ColorStateList csl = cached.get();
            if (csl != null) {
                return csl;
            }
        }
        ColorStateList colors;
        if (pressed != 0) {
            int[][] states;
            int[] colorArray;
            if (disabled != 0) {
                if (pressed != 0) {
                    states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_focused}, StateSet.WILD_CARD};
                    colorArray = new int[]{pressed, disabled, pressed, normal};
                } else {
                    states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, StateSet.WILD_CARD};
                    colorArray = new int[]{pressed, disabled, normal};
                }
            } else if (pressed != 0) {
                states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, StateSet.WILD_CARD};
                colorArray = new int[]{pressed, pressed, normal};
            } else {
                states = new int[][]{new int[]{android.R.attr.state_pressed}, StateSet.WILD_CARD};
                colorArray = new int[]{pressed, normal};
            }
            colors = new ColorStateList(states, colorArray);
        } else if (disabled != 0) {
            int[][] states;
            int[] colorArray;
            if (pressed != 0) {
                states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_focused}, StateSet.WILD_CARD};
                colorArray = new int[]{disabled, pressed, normal};
            } else {
                states = new int[][]{new int[]{android.R.attr.state_selected}, StateSet.WILD_CARD};
                colorArray = new int[]{disabled, normal};
            }
            colors = new ColorStateList(states, colorArray);
        } else if (pressed != 0) {
            int[][] states = {new int[]{android.R.attr.state_focused}, StateSet.WILD_CARD};
            int[] colorArray = {pressed, normal};
            colors = new ColorStateList(states, colorArray);
        } else {
            int[][] states = {StateSet.WILD_CARD};
            int[] colorArray = {normal};
            colors = new ColorStateList(states, colorArray);
        }

        WeakReference<ColorStateList> ref = new WeakReference<>(colors);
        weakColorCache.put(key, ref);

        return colors;
    }

    /**
     * Not-enabled views use button_text_disabled and pressed views use button_text_pressed. A name
     * missing from the resources becomes 0 and shows as transparent.
     */
    public final ColorStateList getButtonTextColors() {
        return getColorStateListForStates("button_text", "button_text_pressed", "button_text_disabled");
    }

    /**
     * Unlike buildColorStateList, always adds the not-enabled and pressed entries, even for 0, so
     * a missing name shows as transparent in that state.
     */
    public final ColorStateList getCachedColorStateList(int normal, int pressed, int disabled) {
        String key = String.format(Locale.US, "%d-%d-%d", normal, pressed, disabled);
        WeakReference<ColorStateList> cached = weakColorCache.get(key);
        if (cached != null) {
            ColorStateList csl = cached.get();
            if (csl != null) {
                return csl;
            }
        }
        // Listing not-enabled first makes it win over pressed for a disabled view that is being
        // pressed.
        int[][] states = {new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_pressed}, StateSet.WILD_CARD};
        int[] colorArray = {disabled, pressed, normal};
        ColorStateList colors = new ColorStateList(states, colorArray);
        WeakReference<ColorStateList> ref = new WeakReference<>(colors);
        weakColorCache.put(key, ref);

        return colors;
    }

    /**
     * An unknown background name yields 0, whose red, green and blue are zero, so it counts as
     * dark.
     */
    public boolean isBackgroundDark() {
        int backgroundColor = getColorValue("application_general_background");
        return isDark(backgroundColor);
    }

    /**
     * The third name supplies the color for not-enabled views.
     */
    public final ColorStateList getColorStateListForStates(String key, String pressed, String focused) {
        int normal = getColorValue(key);
        int pressedColor = getColorValue(pressed);
        int disabled = getColorValue(focused);
        return getCachedColorStateList(normal, pressedColor, disabled);
    }

    /**
     * Null names other than key resolve to 0, which removes their states in buildColorStateList.
     */
    public final ColorStateList getColorStateListOrNull(String key, String pressed, String disabled) {
        if (key == null) {
            return null;
        }
        int normal = getColorValue(key);
        int pressedColor = getColorValue(pressed);
        int disabledColor = getColorValue(disabled);
        return buildColorStateList(normal, pressedColor, disabledColor);
    }

    public final Drawable getButtonBackgroundForFlag(boolean drawBorders) {
        int border = drawBorders ? R.dimen.button_radius_size : 0;
        return getStateButtonDrawable("button_background", "button_background_pressed", "button_background_selected",  "button_background_disabled", 0, border);
    }

    public final Drawable getButtonDrawable(String key, String pressed, String disabled, String selected, int strokeKey) {
        return getStateButtonDrawable(key, pressed, disabled, selected, strokeKey, R.dimen.button_radius_size);
    }

    /**
     * -1 marks a state to leave out. Because -1 is also opaque white (0xFFFFFFFF), that color
     * cannot be used for the optional states. The selected argument colors not-enabled views,
     * pressed colors pressed views, and the disabled argument colors both focused and selected
     * views. normal is the fallback entry.
     */
    public final Drawable buildButtonDrawable(int normal, int pressed, int disabled, int selected, int cornerRadiusId, int strokeColor) {
        StateListDrawable drawable = new StateListDrawable();

        if (selected != -1) {
            drawable.addState(new int[]{-android.R.attr.state_enabled}, createShape(selected, cornerRadiusId, strokeColor));
        }
        if (pressed != -1) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, createShape(pressed, cornerRadiusId, strokeColor));
        }
        if (disabled != -1) {
            drawable.addState(new int[]{android.R.attr.state_focused}, createShape(disabled, cornerRadiusId, strokeColor));
            drawable.addState(new int[]{android.R.attr.state_selected}, createShape(disabled, cornerRadiusId, strokeColor));
        }
        drawable.addState(StateSet.WILD_CARD, createShape(normal, cornerRadiusId, strokeColor));

        return drawable;
    }

    public final StateListDrawable getStateDrawable(String key, String pressed) {
        return createStateDrawable(key, pressed, null);
    }

    /**
     * The not-enabled, pressed, focused and selected entries all use the pressed green, so only
     * the wildcard entry shows the plain green.
     */
    public Drawable getSpotifyGreenButton() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, createSpotifyButtonShape(getColorValue
                ("spotify_green_pressed")));
        drawable.addState(new int[]{android.R.attr.state_pressed}, createSpotifyButtonShape(getColorValue
                ("spotify_green_pressed")));
        drawable.addState(new int[]{android.R.attr.state_focused}, createSpotifyButtonShape(getColorValue
                ("spotify_green_pressed")));
        drawable.addState(new int[]{android.R.attr.state_selected}, createSpotifyButtonShape(getColorValue
                ("spotify_green_pressed")));
        drawable.addState(StateSet.WILD_CARD, createSpotifyButtonShape(getColorValue("spotify_green")));
        return drawable;
    }

    /**
     * A null name becomes -1, so buildButtonDrawable leaves out that state; a non-null unknown
     * name becomes 0 and is drawn transparent. Arguments are passed on by position: the third name
     * colors focused and selected views and the fourth colors not-enabled ones. The callers here
     * therefore pass the selected color name third and the disabled color name fourth.
     */
    public final Drawable getStateButtonDrawable(String key, String pressed, String disabled, String selected, int cornerRadiusId, int strokeColor) {
        if (key == null) {
            return null;
        }

        int normal = getColorValue(key);
        int p = pressed != null ? getColorValue(pressed) : -1;
        int d = disabled != null ? getColorValue(disabled) : -1;
        int s = selected != null ? getColorValue(selected) : -1;

        return buildButtonDrawable(normal, p, d, s, cornerRadiusId, strokeColor);
    }

    /**
     * Pressed uses the key color at half alpha. Because of argument order, the selected color goes
     * to focused and selected views and the disabled color to not-enabled ones.
     */
    public final Drawable getButtonDrawableForColor(String key, int strokeKey) {
        int normal = getColorValue(key);
        int pressed = getDimmedColor(key);
        int selected = getColorValue("button_background_selected");
        int disabled = getColorValue("button_background_disabled");
        return buildButtonDrawable(normal, pressed, selected, disabled, 0, strokeKey);
    }

    /**
     * Returns null when normal or strokeColorKey is null, and a null disabled or pressed leaves
     * out those states. Every state shares the same stroke and corner radius; only the fill
     * changes.
     */
    public final Drawable buildDrawable(Integer normal, Integer pressed, Integer disabled, Integer strokeColorKey, int cornerRadiusId) {
        if (normal == null || strokeColorKey == null) {
            return null;
        }

        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            drawable.addState(new int[]{-android.R.attr.state_enabled}, createStrokedShape(disabled, strokeColorKey, cornerRadiusId));
        }
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, createStrokedShape(pressed, strokeColorKey, cornerRadiusId));
            drawable.addState(new int[]{android.R.attr.state_focused}, createStrokedShape(pressed, strokeColorKey, cornerRadiusId));
            drawable.addState(new int[]{android.R.attr.state_selected}, createStrokedShape(pressed, strokeColorKey, cornerRadiusId));
        }
        drawable.addState(StateSet.WILD_CARD, createStrokedShape(normal, strokeColorKey, cornerRadiusId));

        return drawable;
    }

    /**
     * The second name is used as the pressed color by getColorStateListOrNull.
     */
    public final ColorStateList getColorStateListPair(String normal, String disabled) {
        return getColorStateListOrNull(normal, disabled, null);
    }

    public final int getDimmedColor(String key) {
        return dimColor(getColorValue(key));
    }

    /**
     * Halves alpha with truncation: 255 becomes 127 (0x7F) and 1 becomes 0. Red, green and blue
     * stay the same.
     */
    public final int dimColor(int color) {
        return Color.argb((int) (Color.alpha(color) * 0.5), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Fill 0 is transparent, so only the stroke, drawn in color, is visible.
     */
    private Drawable createStrokedBackground(int color, int cornerRadiusId) {
        return createStrokedShape(0, color, cornerRadiusId);
    }

    /**
     * An unknown name gives 0, which stays 0 for any percent.
     */
    public int getAlphaColor(String colorKey, float percent) {
        int color = getColorValue(colorKey);
        return applyAlpha(color, percent);
    }

    /**
     * Multiplies alpha by percent and rounds; red, green and blue stay the same. For example, 0.4
     * on alpha 255 gives 102, and 1 keeps alpha unchanged.
     */
    public int applyAlpha(int color, float percent) {
        return Color.argb(Math.round(Color.alpha(color) * percent), Color.red(color), Color.green(color), Color.blue(color));
    }
}
