package com.allevan.android.goevent.goframework.widget.list;

import android.content.Context;
import android.os.Handler;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;

import java.util.List;

import app.ads.Ad;

/**
 * The list of items of a list screen; subclasses give the ad screen as getType().
 */
public class ItemListAdapter extends AdAwareAdapter<PreferenceKeys.IdProvider> {

	public ItemListAdapter(Context context, List<PreferenceKeys.IdProvider> data, Handler handler) {
		super(context, data, handler);
	}

	public Ad.Screen getType() {
		return super.getAdType();
	}

	@Override
	public Ad.Screen getAdType() {
		return getType();
	}
}
