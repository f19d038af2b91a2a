package com.allevan.android.goevent.goframework.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the share dialog: the app's own choices ({@link #addOption}) first, then every app that handles the
 * share intent. Picking one starts its intent and tracks the share type with the chosen target and the
 * screen it was shared from.
 */
public class ShareDialogFactory {

    private final Context context;
    private final Intent shareIntent;
    private final String shareType;
    private final String referrer;
    private final List<ShareDialogOptions> options = new ArrayList<>();

    public ShareDialogFactory(final Context context, final Intent shareIntent, final String shareType, final String referrer) {
        this.context = context;
        this.shareIntent = shareIntent;
        this.shareType = shareType;
        this.referrer = referrer;
    }

    public ShareDialogFactory addOption(final ShareDialogOptions option) {
        options.add(option);
        return this;
    }

    public AlertDialog create(final Activity activity) {
        final List<ShareDialogOptions> choices = new ArrayList<>(options);
        final PackageManager packageManager = context.getPackageManager();
        for (final ResolveInfo info : packageManager.queryIntentActivities(shareIntent, 0)) {
            choices.add(new ShareDialogOptions.Builder()
                    .setIdentifier(info.activityInfo.packageName)
                    .setLabel(String.valueOf(info.loadLabel(packageManager)))
                    .setIcon(info.loadIcon(packageManager))
                    .setIntent(new Intent(shareIntent).setClassName(info.activityInfo.packageName, info.activityInfo.name))
                    .build());
        }

        final CharSequence[] labels = new CharSequence[choices.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = choices.get(i).getLabel();
        }
        return new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> {
                    final ShareDialogOptions choice = choices.get(which);
                    final Bundle bundle = new Bundle();
                    bundle.putString("method", choice.getIdentifier());
                    bundle.putString("origin", referrer);
                    GOAnalyticsManager.Companion.from(context).trackEventWithBundle(shareType, bundle);
                    activity.startActivity(choice.getIntent());
                })
                .create();
    }
}
