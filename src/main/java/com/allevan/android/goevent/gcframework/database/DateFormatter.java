/*
 * Converts between Date and text using three fixed US-locale patterns: date, date-time and time.
 * It also builds SQL text by filling in or erasing the ##SORT_ORDER## and ##TAG_FILTER##
 * placeholders. The three SimpleDateFormat instances are shared statics, and every parse and
 * format call goes through the synchronized helpers because SimpleDateFormat keeps mutable state
 * between calls. Parsing yields null for null or unparseable input, and formatting yields null for
 * a null date.
 */
package com.allevan.android.goevent.gcframework.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allevan.android.goevent.goframework.tags.TagFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);

	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);

	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"HH:mm:ss", Locale.US);

	public static Date parseDate(String dateStr) {
		return parse(DATE_FORMAT, dateStr);
	}

	public static Date parseDateTime(String dateStr) {
		return parse(DATE_TIME_FORMAT, dateStr);
	}

	public static String formatDateTime(Date date) {
		return format(DATE_TIME_FORMAT, date);
	}

	public static Date parseTime(String dateStr) {
		return parse(TIME_FORMAT, dateStr);
	}

	/**
	 * Drops the time of day by formatting with yyyy-MM-dd and parsing the result back. For
	 * example, 14:22:10 on some day becomes midnight of that same day in the default time zone.
	 */
	public static Date normalizeDate(Date dt) {
		return parse(DATE_FORMAT, format(DATE_FORMAT, dt));
	}

	public static String formatDate(Date date) {
		return format(DATE_FORMAT, date);
	}

	/**
	 * Erases any placeholder still left after substitution so the marker text never reaches the
	 * database. replaceAll treats these markers as regexes, but they contain no regex
	 * metacharacters.
	 */
	private static String stripPlaceholders(String query) {
		if (query != null) {
			if (query.contains("##SORT_ORDER##")) {
				query = query.replaceAll("##SORT_ORDER##", "");
			}
			if (query.contains("##TAG_FILTER##")) {
				query = query.replaceAll("##TAG_FILTER##", "");
			}
		}
		return query;
	}

	private static synchronized Date parse(SimpleDateFormat format,
			String dateStr) {
		if (dateStr != null)
			try {
				return format.parse(dateStr);
			} catch (ParseException e) {
				// Unparseable input yields null
			}
		return null;
	}

	private static synchronized String format(SimpleDateFormat format,
			Date date) {
		return date == null ? null : format.format(date);
	}

	/**
	 * The tag filter, when one is given, is applied first. Any placeholder still present
	 * afterwards is then erased.
	 */
	public static String buildQuery(String query, TagFilter tagFilter) {
		if (tagFilter != null)
			query = tagFilter.applyFilter(query, true);
		return stripPlaceholders(query);
	}

	public static String buildSortedQuery(String query, TagFilter tagFilter,
			String orderBy) {
		// The sort order is substituted before buildQuery runs; otherwise stripPlaceholders would
		// erase the marker. orderBy is used as a replaceAll replacement string, in which $ and
		// backslash have special meaning.
		query = query.replaceAll("##SORT_ORDER##", orderBy);
		return buildQuery(query, tagFilter);
	}

	/**
	 * Callers must check for null, which stands for any failure, including SQL errors.
	 */
	public static Cursor rawQuery(SQLiteDatabase db, String query) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, null);
		} catch (Throwable t) {
			// Any failure yields a null cursor
		}
		return cursor;
	}

}
