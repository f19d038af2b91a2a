package com.allevan.android.goevent.gcframework.colorfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.ThemeManager;

/**
 * Design image (by key, see {@link ImageLoader}) that colours itself from the theme (colour keys, see
 * {@link ThemeManager}): the normal colour (if any) at rest, the pressed colour while pressed, and draws the
 * active-border image over itself while selected or checked. The placeholder image stands in for a missing image.
 */
public class AutoColorDrawable extends BitmapDrawable {

    private static final String DEFAULT_PRESSED_KEY = "autocolor_pressed";

    private final ColorFilter pressedFilter;
    private final ColorFilter normalFilter;
    private final Bitmap activeBorder;
    private boolean active;

    public AutoColorDrawable(Context context, Bitmap bitmap, String autoColorKey, String activeBorderDrawableKey,
                             String placeholderKey, PorterDuff.Mode mode) {
        this(context, bitmap, autoColorKey, null, activeBorderDrawableKey, placeholderKey, mode);
    }

    public AutoColorDrawable(Context context, String drawableKey, String autoColorKey, String activeBorderDrawableKey,
                             String placeholderKey, PorterDuff.Mode mode) {
        this(context, ImageLoader.getInstance(context).getBitmap(drawableKey), autoColorKey, null,
                activeBorderDrawableKey, placeholderKey, mode);
    }

    /** Image tinted with the normal colour, and with the pressed colour while pressed. */
    public AutoColorDrawable(Context context, String drawableKey, String pressedColorKey, String normalColorKey) {
        this(context, ImageLoader.getInstance(context).getBitmap(drawableKey), pressedColorKey, normalColorKey,
                null, null, PorterDuff.Mode.SRC_ATOP);
    }

    /** Image as it is, with the default pressed colour. */
    public AutoColorDrawable(Context context, String drawableKey) {
        this(context, drawableKey, DEFAULT_PRESSED_KEY, null);
    }

    /** Copy of another drawable (null gives an empty one). */
    public AutoColorDrawable(Context context, AutoColorDrawable source) {
        super(context.getResources(), source == null ? null : source.getBitmap());
        pressedFilter = source == null ? getPressedColorFilter(context) : source.pressedFilter;
        normalFilter = source == null ? null : source.normalFilter;
        activeBorder = source == null ? null : source.activeBorder;
        setColorFilter(normalFilter);
    }

    private AutoColorDrawable(Context context, Bitmap bitmap, String pressedColorKey, String normalColorKey,
                              String activeBorderDrawableKey, String placeholderKey, PorterDuff.Mode mode) {
        super(context.getResources(), bitmap != null ? bitmap : ImageLoader.getInstance(context).getBitmap(placeholderKey));
        final ThemeManager theme = ThemeManager.getInstance(context);
        pressedFilter = pressedColorKey == null ? null
                : new PorterDuffColorFilter(theme.getColorValue(pressedColorKey), mode);
        normalFilter = normalColorKey == null ? null
                : new PorterDuffColorFilter(theme.getColorValue(normalColorKey), mode);
        activeBorder = ImageLoader.getInstance(context).getBitmap(activeBorderDrawableKey);
        setColorFilter(normalFilter);
    }

    public static ColorFilter getPressedColorFilter(Context context) {
        return new PorterDuffColorFilter(ThemeManager.getInstance(context).getColorValue(DEFAULT_PRESSED_KEY),
                PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressed = false;
        boolean nowActive = false;
        for (int state : states) {
            pressed |= state == android.R.attr.state_pressed;
            nowActive |= state == android.R.attr.state_selected || state == android.R.attr.state_checked;
        }
        final ColorFilter filter = pressed && pressedFilter != null ? pressedFilter : normalFilter;
        final boolean changed = filter != getPaint().getColorFilter() || nowActive != active;
        active = nowActive;
        setColorFilter(filter);
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (active && activeBorder != null) {
            canvas.drawBitmap(activeBorder, null, getBounds(), null);
        }
    }
}
