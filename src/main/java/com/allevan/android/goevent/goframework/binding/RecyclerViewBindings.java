/*
 * Binds a list to a RecyclerView whose adapter is a BaseListAdapter, and hides the view when the
 * list is null or empty.
 */
package com.allevan.android.goevent.goframework.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.details.adapter.BaseListAdapter;

import java.util.List;

public final class RecyclerViewBindings
{
	public final static<V> void bindList(RecyclerView view, List<? extends V> list)
	{
		RecyclerView.Adapter adapter = view.getAdapter();
		// Other adapter types are left untouched, but visibility is still set below.
		BaseListAdapter listAdapter = adapter instanceof BaseListAdapter ? (BaseListAdapter) adapter : null;
		if(listAdapter != null) {
			listAdapter.setItems(list);
			listAdapter.notifyDataSetChanged();
		}

		// GONE rather than INVISIBLE, so an empty list takes no layout space.
		view.setVisibility((list != null ? list.size() : 0) > 0 ? View.VISIBLE : View.GONE);
	}
}
