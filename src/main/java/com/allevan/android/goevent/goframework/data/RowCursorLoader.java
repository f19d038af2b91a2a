package com.allevan.android.goevent.goframework.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loads the rows of an SQL query on the content database ({@link ContentCache}).
 */
public class RowCursorLoader extends AsyncTaskLoader<Cursor> {

    private final String query;
    private final String[] args;
    private Cursor cursor;

    public RowCursorLoader(Context context, String query, String[] args) {
        super(context);
        this.query = query;
        this.args = args;
    }

    @Override
    public Cursor loadInBackground() {
        SQLiteDatabase database = ContentCache.getInstance(getContext()).getDatabase();
        if (database == null) {
            return null;
        }
        Cursor result = database.rawQuery(query, args);
        result.getCount();
        return result;
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
