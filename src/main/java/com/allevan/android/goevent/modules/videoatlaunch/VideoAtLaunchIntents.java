package com.allevan.android.goevent.modules.videoatlaunch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allevan.android.goevent.goframework.manager.ConfigManager;

/**
 * Intents that play the teaser video (configuration {@code teaser_video_url}): at launch, from the splash
 * flow, which waits for its result, or from an {@code internal://teaser} link, started from any context.
 */
public final class VideoAtLaunchIntents {

    private VideoAtLaunchIntents() {
    }

    public static Intent createIntent(final Context context) {
        return createIntent(context, true);
    }

    public static Intent createIntent(final Context context, final boolean newTask) {
        final String url = ConfigManager.getInstance(context).getValue("teaser_video_url");
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url != null ? url : ""), "video/*");
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
