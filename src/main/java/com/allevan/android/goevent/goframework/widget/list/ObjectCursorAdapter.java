package com.allevan.android.goevent.goframework.widget.list;

import android.content.Context;
import android.database.Cursor;

/**
 * The list cells of a cursor of content objects (title, subtitles and thumbnail by object type).
 */
public class ObjectCursorAdapter extends CursorItemAdapter {

	public ObjectCursorAdapter(Context context, Cursor cursor, String parentColumn) {
		super(context, cursor, parentColumn);
	}
}
