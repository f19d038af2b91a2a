package com.allevan.android.goevent.goframework.widget.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A ListAdapter over a Cursor whose item ids are read from a given column (the content tables have no "_id").
 */
public abstract class BaseCursorAdapter extends BaseAdapter {

	private final Context context;
	private Cursor cursor;
	private final int parentColumnIndex;

	public BaseCursorAdapter(Context context, Cursor cursor, int parentColumnIndex) {
		this.context = context;
		this.cursor = cursor;
		this.parentColumnIndex = parentColumnIndex;
	}

	public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

	public abstract void bindView(View view, Context context, Cursor cursor);

	public Cursor getCursor() {
		return cursor;
	}

	public void updateCursor(Cursor newCursor) {
		cursor = newCursor;
		if (newCursor != null) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (cursor != null && cursor.moveToPosition(position)) {
			return cursor;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (cursor != null && cursor.moveToPosition(position)) {
			return cursor.getLong(parentColumnIndex);
		}
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		View view = convertView != null ? convertView : newView(context, cursor, parent);
		bindView(view, context, cursor);
		return view;
	}
}
