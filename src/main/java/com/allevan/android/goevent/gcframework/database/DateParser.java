package com.allevan.android.goevent.gcframework.database;

import java.util.Date;

/**
 * Parses the dates of the content database (the parsing of {@link DateFormatter}).
 */
public class DateParser {

	public static Date parseDate(String dateStr) {
		return DateFormatter.parseDate(dateStr);
	}

	public static Date parseTime(String dateStr) {
		return DateFormatter.parseTime(dateStr);
	}

	public static Date parseDateTime(String dateStr) {
		return DateFormatter.parseDateTime(dateStr);
	}
}
