package com.allevan.android.goevent.goframework.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * ContentProvider over the feed database ({@link FeedContract}).
 */
public class FeedProvider extends ContentProvider {

    /** The columns FeedFragment reads, by index. */
    public interface RssProjection {
        String[] PROJECTION = {
                FeedContract.RssEntry._ID, "title", "subtitle", "thumbnail_url", "image_url",
                "content", "content_url", "rss_type", "date", "priority"};
    }

    private FeedDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new FeedDatabaseHelper(getContext());
        return true;
    }

    private static void check(Uri uri) {
        if (!uri.equals(FeedContract.RssEntry.CONTENT_URI)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        Cursor cursor = helper.getReadableDatabase().query(FeedContract.RssEntry.TABLE_NAME, projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + FeedContract.AUTHORITY + "." + FeedContract.RssEntry.TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return bulkInsert(uri, new ContentValues[]{values}) > 0 ? uri : null;
    }

    /** Stores the items (an item already stored under its _id is updated); returns the number of new items. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        check(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                String[] id = {value.getAsString(FeedContract.RssEntry._ID)};
                if (db.update(FeedContract.RssEntry.TABLE_NAME, value, FeedContract.RssEntry._ID + "=?", id) == 0
                        && db.insert(FeedContract.RssEntry.TABLE_NAME, null, value) >= 0) {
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
        check(uri);
        int count = helper.getWritableDatabase().delete(FeedContract.RssEntry.TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        int count = helper.getWritableDatabase().update(FeedContract.RssEntry.TABLE_NAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
