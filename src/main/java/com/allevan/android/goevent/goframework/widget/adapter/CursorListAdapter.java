package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.format.CursorAppender;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.list.CursorItemAdapter;

/**
 * A {@link CursorItemAdapter} whose subclasses give the cell and the id column as createCell / getIdColumnName.
 */
public class CursorListAdapter extends CursorItemAdapter {

	public CursorListAdapter(Context context, Cursor cursor, String parentColumn, ListCell.CellSize size) {
		super(context, cursor, parentColumn, size);
	}

	protected String getIdColumnName() {
		return super.getIdColumn();
	}

	@Override
	protected String getIdColumn() {
		return getIdColumnName();
	}

	protected ListCell createCell(Context context) {
		return super.createItemView(context);
	}

	@Override
	protected ListCell createItemView(Context context) {
		return createCell(context);
	}

	public void changeCursor(Cursor cursor) {
		updateCursor(cursor);
	}

	/**
	 * The appender of the cells' titles
	 */
	public CursorAppender getAppender() {
		return createTitleBinder();
	}
}
