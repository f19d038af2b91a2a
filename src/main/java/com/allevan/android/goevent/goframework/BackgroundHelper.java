/*
 * Resolves a theme colour name through ThemeManager and applies it as a background. The default
 * name is application_general_background, and it is overridden by a string stored under the
 * BACKGROUND_CUSTOM_NAME key. For a fragment the override comes from its arguments and the colour
 * goes on its root view. For an activity the override comes from the intent extras and the colour
 * goes on the window. applyGeneralBackground always uses the default name.
 */
package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.manager.ThemeManager;

/**
 * Helper class to choose which background to apply to an activity
 */
public class BackgroundHelper {

    public static void applyBackground(Fragment fragment) {
        // Before the fragment has a view, or when it is detached, nothing is applied.
        if (fragment.getActivity() != null && fragment.getView() != null) {

            // Apply invariant (general) background unless a custom one is given
            String backgroundName = "application_general_background";
            if(fragment.getArguments() != null && fragment.getArguments().containsKey("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME")) {
                backgroundName = fragment.getArguments().getString("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME");
            }
            fragment.getView().setBackgroundColor(
                    ThemeManager.getInstance(fragment.getActivity())
                            .getColorValue(backgroundName));
        }
    }

    /**
     * This method ignores any custom background name.
     */
    public static void applyGeneralBackground(View view, Context context) {
        view.setBackgroundColor(
                ThemeManager.getInstance(context)
                    .getColorValue("application_general_background"));
    }

    public static void applyActivityBackground(FragmentActivity activity) {
        String backgroundName = "application_general_background";
        if(activity.getIntent() != null && activity.getIntent().hasExtra("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME")) {
            backgroundName = activity.getIntent().getStringExtra("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME");
        }
        // The window takes a Drawable, so the resolved colour is wrapped in a ColorDrawable.
        final ColorDrawable bgDrawable = new ColorDrawable(ThemeManager.getInstance(activity).getColorValue(backgroundName));
        activity.getWindow().setBackgroundDrawable(bgDrawable);
    }

}
