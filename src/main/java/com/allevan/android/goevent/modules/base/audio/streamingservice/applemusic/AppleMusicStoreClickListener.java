package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.binding.ExternalIntents;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/** A click listener that opens the Apple Music app, or its Google Play page when the app is not installed. */
public final class AppleMusicStoreClickListener implements View.OnClickListener {

    /**
     * Held weakly so a view keeping this listener does not keep the activity alive. Once it is
     * collected, clicks do nothing.
     */
    private final WeakReference<FragmentActivity> activityRef;
    private final String affiliateToken;

    public AppleMusicStoreClickListener(final FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.affiliateToken = "AFFILIATE_TOKEN_PLACEHOLDER";
    }

    @Nullable
    private Intent buildLaunchIntent(@NonNull final Context context) {
        if (ExternalIntents.Companion.isPackageInstalled(context, "com.apple.android.music")) {
            // getLaunchIntentForPackage can return null, for example for a package with no
            // launcher entry. onClick then skips the start.
            return context.getPackageManager().getLaunchIntentForPackage("com.apple.android.music");
        } else {
            final String storeUrl = buildStoreUrl();
            return new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        }
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            final Intent intent = buildLaunchIntent(activity);
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Build the Google Play Url that carries the Apple Music affiliate referrer.
     *
     * @return The Google Play Url of the Apple Music app, with the referrer info.
     */
    private String buildStoreUrl() {
        try {
            // The whole referrer URL is encoded so its own "?", "&" and "=" don't split the outer
            // query. For example, "app=music&at=T" becomes "app%3Dmusic%26at%3DT".
            String appMusicAffiliateReferrerUrl =
                "https://itunes.apple.com/subscribe?app=music&" +
                    "at=" + affiliateToken;
            return "https://play.google.com/store/apps/details?id=" +
                "com.apple.android.music" + "&referrer=utm_source=" +
                URLEncoder.encode(appMusicAffiliateReferrerUrl, "utf-8");
        } catch (final UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this branch is not expected to run.
            // The exception is rethrown unchecked so the method needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows the given throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast is erased at runtime, so the checked exception passes through unwrapped. The
        // return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

}
