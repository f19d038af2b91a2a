/*
 * Groups cursor rows by calendar day and produces a formatted date header for the first row of
 * each day. The date string in the chosen column is parsed on every read, and the header label
 * comes from the util DateFormatter with the configured pattern.
 */
package com.allevan.android.goevent.goframework.cursor;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.DateFormatter;

import java.util.Date;

public class DateGrouper extends CursorGrouper<Date> {

    private int columnIndex;
    private DateFormatter.DatePattern formatter;

    public DateGrouper(Cursor cursor, String columnName, DateFormatter.DatePattern formatter) {
        super(cursor);

        columnIndex = cursor.getColumnIndexOrThrow(columnName);
        this.formatter = formatter;
    }

    @Override
    public Date readValue(Cursor cursor) {
        // Returns whatever the database DateFormatter parses from the column string, which may be
        // null.
        String dateString = cursor.getString(columnIndex);

        return com.allevan.android.goevent.gcframework.database.DateFormatter.parseDate(dateString);
    }

    @Override
    public boolean areSameGroup(Date d1, Date d2) {
        // Rows on the same calendar day share a header, whatever their time.
        return DateFormatter.isSameDay(d1, d2);
    }

    @Override
    public StringBuilder buildHeader(Context context, Cursor cursor, StringBuilder target) {
        // The builder is cleared first, so an empty result means this row needs no header.
        target.setLength(0);
        if (isNewGroup()) {

            String label = DateFormatter.format(context, formatter, readValue(cursor));
            if (!TextUtils.isEmpty(label)) {
                target.append(label);
            }
        }

        return target;
    }

}
