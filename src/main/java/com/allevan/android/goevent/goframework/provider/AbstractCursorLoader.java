package com.allevan.android.goevent.goframework.provider;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.cursor.SortedCursorIndex;
import com.allevan.android.goevent.goframework.data.RowCursorLoader;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.SortOrderItem;

import java.util.ArrayList;

/**
 * Loads the rows of a list screen's query (tag filter and sort order applied) from the content database
 * and hands them, one {@link ParsedRecord} per row, to its listeners.
 */
public abstract class AbstractCursorLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    public interface DataListener {
        void onDataLoaded(ArrayList<PreferenceKeys.IdProvider> data);

        void onDataLoadedWithError();
    }

    protected final FragmentActivity activity;
    protected final Context context;
    protected TagFilter tagFormatter;
    protected int smartIndex;
    private SortOrderItem sortOrder;
    private final ArrayList<DataListener> listeners = new ArrayList<>();

    public AbstractCursorLoader(FragmentActivity activity, DataListener listener) {
        this.activity = activity;
        this.context = activity != null ? activity.getApplicationContext() : null;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public abstract int getLoaderId();

    public abstract String getRequest();

    public abstract int getDefaultObjectType();

    protected boolean loaderInfoIsValid() {
        return activity != null;
    }

    protected boolean getTagFormatterInWhereCondition() {
        return false;
    }

    protected RowCursorLoader createCursor() {
        String query = getRequest().replace("##SORT_ORDER##", sortOrder != null ? sortOrder.analyticsKey : "TitleOrder COLLATE LOCALIZED ASC");
        if (tagFormatter != null) {
            query = tagFormatter.applyFilter(query, getTagFormatterInWhereCondition());
        }
        return new RowCursorLoader(context, DateFormatter.buildQuery(query, null), null);
    }

    public void run() {
        if (loaderInfoIsValid()) {
            LoaderManager.getInstance(activity).restartLoader(getLoaderId(), null, this);
        }
    }

    public void onDataReady(ArrayList<PreferenceKeys.IdProvider> data) {
        for (DataListener listener : new ArrayList<>(listeners)) {
            listener.onDataLoaded(data);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createCursor();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null) {
            for (DataListener listener : new ArrayList<>(listeners)) {
                listener.onDataLoadedWithError();
            }
            return;
        }
        ArrayList<PreferenceKeys.IdProvider> rows = new ArrayList<>();
        int typeColumn = cursor.getColumnIndex("ObjectType");
        // the row the list opens at: the first one at or after now for a date sort order (scroll to now)
        SortedCursorIndex<?> header = sortOrder != null ? sortOrder.createHeader(cursor) : null;
        smartIndex = header != null ? Math.max(0, header.findPosition()) : 0;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // the record's view type (the adapters' IdProvider id): its object type; its database id stays in "Id"
            ParsedRecord record = new ParsedRecord(typeColumn >= 0 ? cursor.getInt(typeColumn) : getDefaultObjectType());
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                record.put(cursor.getColumnName(i), cursor.getType(i) == Cursor.FIELD_TYPE_NULL ? null : cursor.getString(i));
            }
            rows.add(record);
        }
        onDataReady(rows);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    public void setTagFormatter(TagFilter tagFormatter) {
        this.tagFormatter = tagFormatter;
    }

    public void setSortOrder(SortOrderItem sortOrder) {
        this.sortOrder = sortOrder;
    }

    public SortOrderItem getSortOrder() {
        return sortOrder;
    }

    public int getSmartIndex() {
        return smartIndex;
    }

    public void removeListener(DataListener listener) {
        listeners.remove(listener);
    }
}
