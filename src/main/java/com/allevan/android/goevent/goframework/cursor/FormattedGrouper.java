/*
 * Starts a section whenever an int column changes from the previous row. The header text is
 * whatever the CursorAppender writes for the current row.
 */
package com.allevan.android.goevent.goframework.cursor;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.format.CursorAppender;

public class FormattedGrouper extends CursorGrouper<String> {

    private int columnIndex;
    private CursorAppender formatter;

    public FormattedGrouper(Cursor cursor, String columnName, CursorAppender formatter) {
        super(cursor);

        columnIndex = cursor.getColumnIndexOrThrow(columnName);
        this.formatter = formatter;
    }

    @Override
    public boolean isNewGroup(String currentValue) {
        // The passed value is ignored; the test compares the column's int with the row above.
        return isIntColumnChanged(cursor, columnIndex);
    }

    @Override
    public StringBuilder buildHeader(Context context, Cursor cursor, StringBuilder target) {
        target.setLength(0);
        if (isNewGroup()) {
            // Writes the header straight from the cursor row, so nothing is read through
            // readValue.
            formatter.append(context, target, cursor);
        }
        return target;
    }

}
