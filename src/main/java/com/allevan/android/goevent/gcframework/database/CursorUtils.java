/*
 * Reads typed values from the current row of a Cursor by column name. Each name is resolved with
 * getColumnIndexOrThrow, so a missing column raises IllegalArgumentException, and the OrNull
 * variants catch that and return null instead. The date, date-time and time readers pass the
 * stored text to DateFormatter for parsing.
 */
package com.allevan.android.goevent.gcframework.database;

import android.database.Cursor;

import java.util.Date;

public class CursorUtils {

	public static Double getDoubleOrNull(Cursor c, String column) {
		try {
			return getDouble(c, column);
		} catch (IllegalArgumentException e) {
			// Column does not exist
		}
		return null;
	}

	public static double getDouble(Cursor c, String column) {
		return c.getDouble(c.getColumnIndexOrThrow(column));
	}

	public static String getStringOrNull(Cursor c, String column) {
		try {
			return getString(c, column);
		} catch (IllegalArgumentException e) {
			// Column does not exist
		}
		return null;
	}

	public static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	/**
	 * Besides a missing column, this also yields null when the column is present but its text is
	 * null or does not match yyyy-MM-dd, because DateFormatter.parseDate returns null in those
	 * cases.
	 */
	public static Date getDateOrNull(Cursor c, String column) {
		try {
			return getDate(c, column);
		} catch (IllegalArgumentException e) {
			// Column does not exist
		}
		return null;
	}
	
	public static Date getDate(Cursor c, String column) {
		return DateFormatter.parseDate(c.getString(c.getColumnIndexOrThrow(column)));
	}

	public static Date getDateTime(Cursor c, String column) {
		return DateFormatter.parseDateTime(c.getString(c.getColumnIndexOrThrow(column)));
	}

	public static Date getTime(Cursor c, String column) {
		return DateFormatter.parseTime(c.getString(c.getColumnIndexOrThrow(column)));
	}

	public static boolean isNull(Cursor c, String column) {
		return c.isNull(c.getColumnIndexOrThrow(column));
	}

	public static int getInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}
	
	public static boolean getBoolean(Cursor c, String column) {
		// Only an integer value of exactly 1 reads as true, so 0, 2 and -1 all read as false.
		return getInt(c, column) == 1;
	}

	/**
	 * This index-based overload lets a caller that already resolved the column skip the name
	 * lookup. It applies the same exactly-1 rule.
	 */
	public static boolean getBoolean(Cursor c, int columnIndex) {
		return c.getInt(columnIndex) == 1;
	}
	
}
