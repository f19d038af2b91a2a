/*
 * Builds navigation targets for an item identified by a type and an id. Both values go into a
 * Bundle under the GOEVENT_ID and GOEVENT_TYPE keys. The destination fragment class comes from
 * ArtistTabFragments.fragmentClassForPosition(type). The createIntent methods wrap this in an
 * Intent through DeepLinkRouter, and createFragmentRequest returns a DeepLinkRouter.Destination.
 */
package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.os.Bundle;

import app.artists.ArtistTabFragments;
import app.artists.DeepLinkRouter;
import com.allevan.android.goevent.goframework.provider.ScheduleContract;

public class GoeventIntentFactory {

    /**
     * The root is NO_MATCH, and each addURI line registers one path pattern under the
     * ScheduleContract authority with its match code. The * wildcard matches one path segment.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(ScheduleContract.AUTHORITY, "artists/*",
                1024);
        URI_MATCHER.addURI(ScheduleContract.AUTHORITY, "events/*",
                1280);
        URI_MATCHER.addURI(ScheduleContract.AUTHORITY, "venues/*",
                1536);
    }

    public static Intent createIntent(Context context, int type, int id) {
        return createIntentWithExtras(context, type, id, null);
    }

    public static Intent createIntentWithExtras(Context context, int type, int id, Bundle bonusExtras) {
        Bundle args;
        if (bonusExtras == null) {
            args = new Bundle();
        } else {
            // The caller's Bundle is used in place, so it gains the id and type keys and any
            // earlier values under those keys are replaced.
            args = bonusExtras;
        }
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID",
                id);
        args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE",
                type);

        // The fragment class is passed to createIntentWithArgs exactly as fragmentClassForPosition
        // returns it, with no null check.
        return DeepLinkRouter.createIntentWithArgs(
                context,
                ArtistTabFragments.fragmentClassForPosition(type),
                args);
    }

    public static DeepLinkRouter.Destination createFragmentRequest(int type, int id) {
        final Class destinationFragmentClass =
                ArtistTabFragments.fragmentClassForPosition(type);
        // When no fragment class maps to the type, no Destination is built and null is returned.
        if (destinationFragmentClass != null) {
            Bundle args = new Bundle();
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID",
                    id);
            args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE",
                    type);
            return new DeepLinkRouter.Destination(destinationFragmentClass, args);
        } else {
            return null;
        }
    }
}
