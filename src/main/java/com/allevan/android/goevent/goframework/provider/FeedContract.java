package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The news/RSS store, filled by the rssfeed handlers and read by FeedFragment.
 */
public final class FeedContract {

    public static final String AUTHORITY = "com.allevan.signalfestival.feed";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private FeedContract() {
    }

    /** One row per feed item; _id is the hash of the item's id, rss_type the hash of its feed's URL. */
    public static final class RssEntry implements BaseColumns {
        public static final String TABLE_NAME = "rss";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY, "
                + "title TEXT, subtitle TEXT, thumbnail_url TEXT, image_url TEXT, content TEXT, content_url TEXT, "
                + "rss_type INTEGER NOT NULL DEFAULT 0, date TEXT, priority INTEGER NOT NULL DEFAULT 0)";
    }
}
