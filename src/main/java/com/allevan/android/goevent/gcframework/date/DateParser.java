package com.allevan.android.goevent.gcframework.date;

import java.util.Date;

/**
 * Parses the dates of the content database (the parsing of {@link com.allevan.android.goevent.gcframework.database.DateFormatter}).
 */
public class DateParser {

	public static Date parseDateTime(String dateStr) {
		return com.allevan.android.goevent.gcframework.database.DateFormatter.parseDateTime(dateStr);
	}
}
