package com.allevan.android.goevent.goframework.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * ContentProvider over the multimedia database ({@link MultimediaContract}).
 * Rows are keyed by their goevent_id (per album for photos): storing a list again updates the rows already stored.
 */
public class MultimediaProvider extends ContentProvider {

    private static final int VIDEOS = 100;
    private static final int ALBUMS = 200;
    private static final int ALBUM_PHOTOS = 300;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(MultimediaContract.AUTHORITY, MultimediaContract.VideosEntry.TABLE_NAME, VIDEOS);
        URI_MATCHER.addURI(MultimediaContract.AUTHORITY, MultimediaContract.AlbumsEntry.TABLE_NAME, ALBUMS);
        URI_MATCHER.addURI(MultimediaContract.AUTHORITY, MultimediaContract.AlbumsEntry.TABLE_NAME + "/#/"
                + MultimediaContract.PhotosEntry.TABLE_NAME, ALBUM_PHOTOS);
    }

    private MultimediaDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new MultimediaDatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case VIDEOS:
                return MultimediaContract.VideosEntry.TABLE_NAME;
            case ALBUMS:
                return MultimediaContract.AlbumsEntry.TABLE_NAME;
            case ALBUM_PHOTOS:
                return MultimediaContract.PhotosEntry.TABLE_NAME;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(Uri uri, String selection) {
        if (URI_MATCHER.match(uri) != ALBUM_PHOTOS) {
            return selection;
        }
        String byAlbum = "album_id=" + Long.parseLong(uri.getPathSegments().get(1));
        return selection == null ? byAlbum : byAlbum + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + MultimediaContract.AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return bulkInsert(uri, new ContentValues[]{values}) > 0 ? uri : null;
    }

    /** Stores the rows (updating those already stored under their goevent_id); returns the number of new rows. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                String[] key = {value.getAsString("goevent_id")};
                if (db.update(table, value, where(uri, "goevent_id=?"), key) == 0 && db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
