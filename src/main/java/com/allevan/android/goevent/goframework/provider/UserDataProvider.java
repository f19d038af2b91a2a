package com.allevan.android.goevent.goframework.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * ContentProvider over the user-data database ({@link UserDataContract}).
 */
public class UserDataProvider extends ContentProvider {

    private static final int FAVORITE_ACTIONS = 100;
    private static final int FAVORITE_ACTION_ID = 101;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(UserDataContract.AUTHORITY, UserDataContract.FavoriteActionsEntry.TABLE_NAME, FAVORITE_ACTIONS);
        URI_MATCHER.addURI(UserDataContract.AUTHORITY, UserDataContract.FavoriteActionsEntry.TABLE_NAME + "/#", FAVORITE_ACTION_ID);
    }

    private UserDataDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new UserDataDatabaseHelper(getContext());
        return true;
    }

    private String where(Uri uri, String selection) {
        switch (URI_MATCHER.match(uri)) {
            case FAVORITE_ACTIONS:
                return selection;
            case FAVORITE_ACTION_ID:
                String byId = UserDataContract.FavoriteActionsEntry._ID + "=" + ContentUris.parseId(uri);
                return selection == null ? byId : byId + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(UserDataContract.FavoriteActionsEntry.TABLE_NAME, projection,
                where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String base = "vnd." + UserDataContract.AUTHORITY + "." + UserDataContract.FavoriteActionsEntry.TABLE_NAME;
        return URI_MATCHER.match(uri) == FAVORITE_ACTION_ID ? "vnd.android.cursor.item/" + base : "vnd.android.cursor.dir/" + base;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        long id = helper.getWritableDatabase().insert(UserDataContract.FavoriteActionsEntry.TABLE_NAME, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(UserDataContract.FavoriteActionsEntry.CONTENT_URI, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        where(uri, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(UserDataContract.FavoriteActionsEntry.TABLE_NAME, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(UserDataContract.FavoriteActionsEntry.TABLE_NAME,
                where(uri, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(UserDataContract.FavoriteActionsEntry.TABLE_NAME, values,
                where(uri, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }
}
