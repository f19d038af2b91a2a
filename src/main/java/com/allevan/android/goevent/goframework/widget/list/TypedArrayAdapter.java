/*
 * Makes each row's view type the item's own id, or Integer.MIN_VALUE for a null item, so
 * subclasses can pick layouts by comparing against fixed ids such as 8 and 9.
 */
package com.allevan.android.goevent.goframework.widget.list;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;

import java.util.List;

/**
 * An ArrayAdapter which provides means to retrieve the item viewType
 */
public abstract class TypedArrayAdapter<T extends PreferenceKeys.IdProvider> extends ArrayAdapter<T> {
	
	public TypedArrayAdapter(final Context context, final List<T> data) {
		super(context, 0, data);
	}
	
	@Override
	public int getItemViewType(final int position) {
		T object = getItem(position);
		return object != null ? object.getId() : Integer.MIN_VALUE;
	}
}
