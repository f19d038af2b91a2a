package com.allevan.android.goevent.goframework.tags;

import android.content.Context;
import android.database.Cursor;

/**
 * Reads a tag related value from the current row of a Cursor containing tag data.
 */
public interface TagCursorReader {

    /**
     * Reads a tag related value (such as a tag color) from the current row of the cursor.
     *
     * @param context          the context to use when accessing resource
     * @param cursor           the cursor positioned on the row to read
     */
    int readTagId(Context context, Cursor cursor);

}
