package com.allevan.android.goevent.gcframework.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Queries of the content database (the querying of {@link DateFormatter}).
 */
public class QueryUtils {

	public static Cursor rawQuery(SQLiteDatabase db, String query) {
		return DateFormatter.rawQuery(db, query);
	}
}
