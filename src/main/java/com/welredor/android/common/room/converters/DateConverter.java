/*
 * Converts between Date and epoch milliseconds so dates can be stored as integers. RoomErrorDao
 * uses both directions for its time column.
 */
package com.welredor.android.common.room.converters;

import java.util.Date;

/**
 * Provides conversion for the Date type
 * in Room.
 */
public final class DateConverter {
    static {
        new DateConverter();
    }

    private DateConverter() {

    }

    public static final Date fromTimestamp(long milliseconds) {
        return new Date(milliseconds);
    }

    /**
     * A null date throws NullPointerException, because getTime is called on it directly.
     */
    public static final long toTimestamp(Date date) {
        return date.getTime();
    }
}
