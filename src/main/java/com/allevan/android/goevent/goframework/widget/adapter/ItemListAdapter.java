package com.allevan.android.goevent.goframework.widget.adapter;

import android.content.Context;
import android.os.Handler;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.list.AdAwareAdapter;

import java.util.List;

import app.ads.Ad;

/**
 * The list of items of a list screen; subclasses give the ad screen as getAdScreen() and the cell as createCell().
 */
public class ItemListAdapter extends AdAwareAdapter<PreferenceKeys.IdProvider> {

	public ItemListAdapter(Context context, List<PreferenceKeys.IdProvider> data, Handler handler) {
		super(context, data, handler);
	}

	public Ad.Screen getAdScreen() {
		return super.getAdType();
	}

	@Override
	public Ad.Screen getAdType() {
		return getAdScreen();
	}

	protected ListCell createCell(Context context, int viewType) {
		return super.createItemView(context, viewType);
	}

	@Override
	protected ListCell createItemView(Context context, int viewType) {
		return createCell(context, viewType);
	}
}
