/*
 * Builds and shows custom toasts from a shared layout. Each public method is a thin wrapper that
 * fixes the duration and an optional icon, and every path ends in createToast. createToast
 * inflates the layout and paints a rounded background chosen from backgroundHex. It hides the icon
 * or text when absent, anchors the toast at the bottom, shows it, and returns it.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

@SuppressWarnings("deprecation")
public class DialogHelper {

    /**
     * Passes icon id 0, which createToast treats as "no icon" and hides the image view.
     */
    public static final Toast showLongToast(final Context context, final String text, final String backgroundHex) {
        return showLongToastWithIcon(context, text, 0, backgroundHex);
    }

    public static final Toast showShortToast(final Context context, final String text, final String backgroundHex) {
        return showShortToastWithIcon(context, text, 0, backgroundHex);
    }

    public static final Toast showLongToastWithIcon(final Context context, final String text, final int iconId, final String backgroundHex) {
        return createToast(context, text, iconId, Toast.LENGTH_LONG, backgroundHex);
    }

    public static final Toast showShortToastWithIcon(final Context context, final String text, final int iconId, final String backgroundHex) {
        return createToast(context, text, iconId, Toast.LENGTH_SHORT, backgroundHex);
    }

    /**
     * showMessage, showError, showErrorDialog, showAlert and showDialog all produce the same long
     * toast; only backgroundHex changes its look, not the method chosen.
     */
    public static final Toast showMessage(final Context context, final String text, final String backgroundHex) {
        return showLongToast(context, text, backgroundHex);
    }

    public static final Toast showError(final Context context, final String text, final String backgroundHex) {
        return showLongToast(context, text, backgroundHex);
    }

    public static final Toast showErrorDialog(final Context context, final String text, final String backgroundHex) {
        return showLongToast(context, text, backgroundHex);
    }

    public static final Toast showAlert(final Context context, final String text, final String backgroundHex) {
        return showLongToast(context, text, backgroundHex);
    }

    public static final Toast showDialog(final Context context, final String text, final String backgroundHex) {
        return showLongToast(context, text, backgroundHex);
    }

    /**
     * Same as the others but with the short duration.
     */
    public static final Toast showBackground(final Context context, final String text, final String backgroundHex) {
        return showShortToast(context, text, backgroundHex);
    }

    /**
     * The returned toast has already been shown; the caller may keep it, for example to cancel it
     * early.
     */
    private static final Toast createToast(final Context context, final String text, final int iconId, final int duration, final String backgroundHex) {
        final View toastView = LayoutInflater.from(context).inflate(R.layout.go_toast, null);
    	final Resources resources = context.getResources();

        // Background

        if (!"DEFAULT_BACKGROUND".equals(backgroundHex)) {
            // "DEFAULT_BACKGROUND" gives a fixed mid-grey and "ERROR_DEFAULT" gives red. Any other
            // value, null included, is passed to ThemeManager's getColorValue and used as the fill
            // colour.
            if (!"ERROR_DEFAULT".equals(backgroundHex)) {
                final int backgroundColor = ThemeManager.getInstance(context).getColorValue(backgroundHex);
                ViewUtils.setBackgroundCompat(
                    toastView,
                    createBackground(context, backgroundColor)
                );
            } else {
                // ARGB value with full alpha and only the red channel set, so the fill is opaque
                // red.
                final int backgroundColor = 0xFFFF0000;
                ViewUtils.setBackgroundCompat(
                    toastView,
                    createBackground(context, backgroundColor)
                );
            }
        } else {
            ViewUtils.setBackgroundCompat(
                    toastView,
                    createBackground(context, Color.parseColor("#555555"))
            );
        }

    	// Icon

    	final ImageView toastIcon = (ImageView) toastView.findViewById(com.facebook.R.id.image);
    	// Only positive resource ids are loaded. Zero, as sent by the icon-less wrappers, sets the
    	// view to GONE so it takes no space in the layout.
    	if (iconId > 0) {
    		toastIcon.setImageResource(iconId);
    	} else {
    		toastIcon.setVisibility(View.GONE);
    	}

    	// Text

    	final TextView toastText = (TextView) toastView.findViewById(com.facebook.R.id.text);
    	// Null or empty text hides the text view rather than showing an empty line.
    	if (!TextUtils.isEmpty(text)) {
    		toastText.setText(text);
    	} else {
    		toastText.setVisibility(View.GONE);
    	}

    	// Show

    	final Toast toast = new Toast(context);
    	// Horizontal offset is 0; the vertical offset comes from a dimension resource, in pixels.
    	toast.setGravity(Gravity.BOTTOM, 0, resources.getDimensionPixelOffset(R.dimen.toast_y_offset));
    	toast.setDuration(duration);
    	toast.setView(toastView);
    	toast.show();

        return toast;
    }

    /**
     * Each call makes a new GradientDrawable. It is a rectangle filled with the given colour, with
     * its corner radius read in pixels from a dimension resource.
     */
    private static Drawable createBackground(final Context context, final int backgroundColor) {
        final GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(
            context.getResources().getDimensionPixelSize(R.dimen.button_radius_size));

        return background;
    }
}
