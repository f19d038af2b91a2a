package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.util.BlurUtils;
import com.allevan.android.goevent.goframework.binding.AppInfo;
import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.goframework.manager.rating.RatingManager;
import com.allevan.android.goevent.root.GoeventApplication;
import com.allevan.signalfestival.R;

/**
 * State for activity
 *
 */
public class ActivityDelegate {
    //invariants
    private FragmentActivity activity;

    /**
     * Build activity interceptor
     * @param activity
     */
    public ActivityDelegate(FragmentActivity activity) {
        // A null activity fails here rather than on first use.
        super();
        if (activity == null) {
            throw new NullPointerException("activity cannot be null");
        }

        //retain activity
        this.activity = activity;
    }



    /**
     * Apply generic background
     */
    public void applyBackground(Bundle state) {
        GoeventHost host =
                ((activity instanceof GoeventHost)
                        ? (GoeventHost)activity
                        : null);
        // Only activities implementing GoeventHost can opt in to the immediate background.
        if (host != null) {
            if (host.onFastBackgroundDrawingRequested()) {
                BackgroundHelper.applyActivityBackground(activity);
            }
        }
    }

    /**
     * Clear all field if activity is finishing
     */
    public void clearIfFinishing() {
        // After this the activity is null, so any other method on this delegate would throw. Call
        // it last.
        if (activity.isFinishing()) {
            this.activity = null;
        }
    }

    /**
     * Apply transition (pending animation) to finish as modal (if required)
     */
    public void applyModalExitTransition() {
        //we make an animation which shows that the new screen is a modal
        if ((activity.getIntent() != null) &&
                activity.getIntent().getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
            activity.overridePendingTransition(R.anim.stay_fixed, R.anim.push_out_to_bottom);
        }
    }

    /**
     * Called when the activity starts; nothing to do
     */
    public void onStart() {
        return;
    }

    /**
     * Trigger update on resume
     */
    public void onResume() {
        // Every looked-up service may be null and is checked before use.
        UpdateManager updateManager = (UpdateManager) getService("update");
        if (updateManager != null)
            updateManager.sync();
        // Location is refreshed only when fine location is available.
        if (AppInfo.shared.hasFineLocation(activity)) {
            LocationTracker locationTracker = (LocationTracker) getService("location");
            if (locationTracker != null)
                locationTracker.refreshLocation();
        }
        AccountManager accountManager = ((AccountManager) getService("account"));
        if (accountManager != null)
            accountManager.requestSyncNow(false);
        RatingManager.getInstance(activity).refresh();
    }

    /**
     * Called when the activity pauses; nothing to do
     */
    public void onPause() {
        return;
    }

    /**
     * Trigger account sync when stop is called
     */
    public void onStop() {
        AccountManager accountManager = ((AccountManager) getService("account"));
        if (accountManager != null)
            accountManager.requestSync();
    }

    /**
     * Method to handle selection of home button item
     * @param item
     * @return true if action has been handled by entity
     */
    public boolean handleHomeItem(MenuItem item) {
        // Home is reported as handled even when no navigation happens, for example when this is
        // already the main activity or no main class is set.
        if (item.getItemId() == android.R.id.home) {
            final GoeventApplication application = (GoeventApplication)activity.getApplication();
            //force returning to main activity
            final Class<?> mainActivityClass = application.getMainActivityClass();
            if (mainActivityClass != null && !mainActivityClass.equals(activity.getClass())) {
                final Intent mainIntent = new Intent(activity, mainActivityClass);
                // CLEAR_TOP returns to an existing main activity instance and finishes the
                // activities above it instead of stacking a new copy.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                activity.startActivity(mainIntent);
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Apply transitions if found in passed extras.
     * @param intent
     */
    public void applyIntentTransitions(Intent intent) {
        if (intent != null) {

            // initialize transitions
            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
                // overridePendingTransition only affects the transition just started, so this must
                // run right after the intent is started.
                activity.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed);
            }

            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
                BlurUtils.captureBlurredBackground(activity);
            }

        }
    }

    /**
     * Apply transitions if found in passed extras.
     * @param intent
     */
    public void applyIntentTransitionsForResult(Intent intent, int requestCode) {
        if (intent != null) {

            // initialize transitions
            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", false)) {
                activity.overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed);
            }

            if (intent.getBooleanExtra("com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND", false)) {
                BlurUtils.captureBlurredBackground(activity);
            }

        }
    }

    /**
     * Indicate that interceptor is ready
     *
     * @return always true
     */
    public boolean isReady() {
        return true;
    }

    /**
     * Returns the service registered under the given name
     * @param name
     * @return the service, or null if the name is unknown
     */
    public Object getService(String name) {
        // Unknown or null names return null. Note that "alert" maps to ReminderManager.
        if ("audio".equals(name)) {
            return AudioPlayerManager.getInstance((Context) activity);
        }
        else if ("alert".equals(name)) {
            return ReminderManager.getInstance(activity);
        }

        else if ("favorite".equals(name)) {
            return GOFavoriteManager.from(activity);
        }
        else if ("update".equals(name)) {
            return UpdateManager.getInstance(activity);
        }
        else if ("map".equals(name)) {
            return MapManager.getInstance(activity);
        }
        else if ("account".equals(name)) {
            return AccountManager.getInstance((Context) activity);
        }
        else if ("location".equals(name)) {
            return LocationTracker.getInstance(activity);
        }
        return null;
    }
}
