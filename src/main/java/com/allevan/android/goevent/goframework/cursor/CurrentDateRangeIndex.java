/*
 * Resolves the row of a date-sorted cursor that matches the current moment, reading each row as a
 * date plus a time of day. It plugs into the binary search of SortedCursorIndex by supplying
 * readValue and compareValues. Rows within the same hour as now compare as equal.
 */
package com.allevan.android.goevent.goframework.cursor;

import android.database.Cursor;

import com.allevan.android.goevent.gcframework.util.DateFormatter;

import java.util.Date;

public class CurrentDateRangeIndex extends SortedCursorIndex<Date> {

    private int startColumn;
    private int endColumn;

    public CurrentDateRangeIndex(Cursor cursor, String startColumnName, String endColumnName, Date defaultValue) {
        super(cursor, defaultValue);

        startColumn = cursor.getColumnIndexOrThrow(startColumnName);
        endColumn = cursor.getColumnIndexOrThrow(endColumnName);
    }

    @Override
    protected Date getDefaultValue() {
        return new Date();
    }

    @Override
    protected Date readValue(Cursor cursor) {
        // The start column gives the date; parsing uses the database DateFormatter, while
        // combining uses the util one.
        Date date = com.allevan.android.goevent.gcframework.database.DateFormatter.parseDate(cursor.getString(startColumn));
        if (date == null) {
            return null;
        }

        // The time of day comes from the end column; if it does not parse, the bare date is used.
        Date time = com.allevan.android.goevent.gcframework.database.DateFormatter.parseTime(cursor.getString(endColumn));
        if (time == null) {
            return date;
        }

        return DateFormatter.combineDateTime(date, time);
    }

    @Override
    protected int compareValues(Date d1, Date d2) {
        // A null sorts before any date, and two nulls are equal.
        if (d1 != null || d2 != null) {
            if (d1 == null) {
                return -1;
            } else if (d2 == null) {
                return 1;
            }
        } else {
            return 0;
        }

        // Any two dates in the same hour are treated as equal, so 10:05 and 10:50 give 0 and the
        // search stops at the first row of the current hour.
        return DateFormatter.isSameHour(d1, d2) ? 0 : d1.compareTo(d2);
    }

}
