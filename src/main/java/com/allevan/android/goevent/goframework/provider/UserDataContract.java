package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The user-data store (favourite actions waiting for, or received from, the account server).
 */
public final class UserDataContract {

    public static final String AUTHORITY = "com.allevan.signalfestival.userdata";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private UserDataContract() {
    }

    /** One row per favourite object (object_id, type): the last action taken on it. */
    public static final class FavoriteActionsEntry implements BaseColumns {
        public static final String TABLE_NAME = "favorite_actions";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final String COLUMN_OBJECT_ID = "object_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_ADDED = "added";
        public static final String COLUMN_MUST_SYNC = "must_sync";

        static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_OBJECT_ID + " INTEGER NOT NULL, "
                + COLUMN_TYPE + " INTEGER NOT NULL, "
                + COLUMN_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_ADDED + " INTEGER NOT NULL DEFAULT 1, "
                + COLUMN_MUST_SYNC + " INTEGER NOT NULL DEFAULT 0, "
                + "UNIQUE (" + COLUMN_OBJECT_ID + ", " + COLUMN_TYPE + ") ON CONFLICT REPLACE)";
    }
}
