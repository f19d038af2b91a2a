package com.allevan.android.goevent.goframework.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The videos, photo albums and album photos store, filled by the videos/photos parsers.
 */
public final class MultimediaContract {

    public static final String AUTHORITY = "com.allevan.signalfestival.multimedia";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private MultimediaContract() {
    }

    public static final class VideosEntry implements BaseColumns {
        public static final String TABLE_NAME = "videos";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, goevent_id INTEGER, title TEXT, copyright TEXT, "
                + "video_url TEXT, thumbnail_url TEXT, datetime TEXT, sort_order INTEGER, hosted_by INTEGER)";
    }

    public static final class AlbumsEntry implements BaseColumns {
        public static final String TABLE_NAME = "albums";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, goevent_id TEXT, title TEXT, thumbnail_url TEXT, "
                + "datetime TEXT, sort_order INTEGER)";
    }

    /** The photos of one album: albums/&lt;album _id&gt;/photos. */
    public static final class PhotosEntry implements BaseColumns {
        public static final String TABLE_NAME = "photos";

        static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, album_id INTEGER NOT NULL, goevent_id TEXT, title TEXT, "
                + "author TEXT, image_url TEXT, thumbnail_url TEXT, datetime TEXT, sort_order INTEGER)";

        public static Uri getUriForAlbumPhotos(int albumId) {
            return AlbumsEntry.CONTENT_URI.buildUpon().appendPath(String.valueOf(albumId)).appendPath(TABLE_NAME).build();
        }
    }
}
