/*
 * Appends the text of one named column from the cursor's current row to the builder. It returns
 * false, appending nothing, when the column is absent or its value is null or empty.
 */
package com.allevan.android.goevent.goframework.format;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

public class ColumnAppender extends CursorAppender {

	private String columnName;
	
	public ColumnAppender(String columnName) {
		this.columnName = columnName;
	}
	
	@Override
	protected boolean appendFromCursor(Context context, StringBuilder outputBuilder, Cursor cursor) {
		// getColumnIndex gives -1 when the cursor has no such column, which leads to the false
		// branch.
		int columnIndex = cursor.getColumnIndex(columnName);
		if(columnIndex != -1) {
			String result = cursor.getString(columnIndex);
			if(!TextUtils.isEmpty(result)) {
				outputBuilder.append(result);
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
		return true;
	}

}
