package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;

/**
 * Content URIs of schedule objects (reminder alarms and detail intents carry them).
 */
public final class ScheduleContract {

    public static final String AUTHORITY = "com.allevan.signalfestival.schedule";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private ScheduleContract() {
    }

    public static final class ShowsEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("shows").build();
    }

    public static final class PerformancesEntry {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("performances").build();
    }
}
