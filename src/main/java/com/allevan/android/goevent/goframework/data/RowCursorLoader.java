package com.allevan.android.goevent.goframework.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.loader.content.AsyncTaskLoader;

import com.allevan.android.goevent.goframework.tags.TagFilter;

/**
 * Loads the rows of an SQL query on the content database ({@link ContentCache}).
 */
public class RowCursorLoader extends AsyncTaskLoader<Cursor> {

    private final String query;
    private final String[] args;
    private Cursor cursor;
    private boolean cacheEnabled = true;

    public RowCursorLoader(Context context, String query, String[] args) {
        super(context);
        this.query = query;
        this.args = args;
    }

    /**
     * A query whose ##SORT_ORDER## placeholder is replaced by the given order.
     */
    public RowCursorLoader(Context context, String query, String orderBy, String[] args) {
        this(context, orderBy == null ? query : query.replace("##SORT_ORDER##", orderBy), args);
    }

    /**
     * A query whose ##TAG_FILTER## placeholder is replaced by the given where clause.
     */
    public RowCursorLoader(Context context, String query, String orderBy, String tagFilter, String[] args) {
        this(context, query.replace("##TAG_FILTER##", tagFilter == null ? "" : tagFilter), orderBy, args);
    }

    public RowCursorLoader(Context context, String query, TagFilter filter, boolean isFirstFilter, String[] args) {
        this(context, query, filter, isFirstFilter, null, args);
    }

    /**
     * A query filtered by the selected tag of the filter (none without a filter), then sorted by the given order.
     */
    public RowCursorLoader(Context context, String query, TagFilter filter, boolean isFirstFilter, String orderBy, String[] args) {
        this(context, filter == null ? query.replace("##TAG_FILTER##", "") : filter.applyFilter(query, isFirstFilter), orderBy, args);
    }

    /**
     * With the cache disabled, every start reloads the rows instead of handing back the last ones.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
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
        if (cursor != null && cacheEnabled) {
            deliverResult(cursor);
        }
        if (!cacheEnabled || takeContentChanged() || cursor == null) {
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
