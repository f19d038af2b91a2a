/*
 * Opens Tidal when the user taps a view: the installed Tidal app if there is one, otherwise the
 * app's Play Store page. The activity is held weakly and looked up at click time, then used both
 * to build the intent and to start it.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.binding.ExternalIntents;

import java.lang.ref.WeakReference;

public final class TidalLaunchClickListener implements View.OnClickListener {

    /**
     * A weak reference, so a listener still attached to a view does not keep a finished activity
     * in memory; once the activity is collected, clicks do nothing.
     */
    private final WeakReference<FragmentActivity> activityRef;

    public TidalLaunchClickListener(FragmentActivity activity) {
        this.activityRef = new WeakReference<FragmentActivity>(activity);
    }

    @Override
    public void onClick(View v) {
       Activity activity = activityRef.get();
        if (activity != null) {
            Intent launchIntent = buildLaunchIntent(activity);
            // getLaunchIntentForPackage returns null for a package without a launcher activity,
            // and this check skips starting anything in that case.
            if (launchIntent != null) {
                activity.startActivity(launchIntent);
            }
        }
    }

    private Intent buildLaunchIntent(Context context) {
        final String packageName = "com.aspiro.tidal";

        // if the native app is installed we launch the native app
        if (ExternalIntents.Companion.isPackageInstalled(context, packageName)) {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }
}
