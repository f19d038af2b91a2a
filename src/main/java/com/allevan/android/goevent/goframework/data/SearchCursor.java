package com.allevan.android.goevent.goframework.data;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The rows found for a search query.
 */
public class SearchCursor extends CursorWrapper {

    public SearchCursor(Cursor cursor, String query) {
        super(cursor);
    }
}
