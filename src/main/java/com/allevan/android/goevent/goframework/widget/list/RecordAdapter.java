package com.allevan.android.goevent.goframework.widget.list;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.widget.ListCell;

import java.util.List;

import app.ads.Ad;

/**
 * The list of records (shows, venues) of a list screen: the subtitle is the venue title, the second subtitle the
 * distance when there is one. Subclasses give the ad screen as getScreen() and the cell as createCell().
 */
public class RecordAdapter extends AdAwareAdapter<PreferenceKeys.IdProvider> {

	public RecordAdapter(Context context, List<PreferenceKeys.IdProvider> data, Handler handler) {
		super(context, data, handler);
	}

	public Ad.Screen getScreen() {
		return super.getAdType();
	}

	@Override
	public Ad.Screen getAdType() {
		return getScreen();
	}

	protected String getVenueTitle(ParsedRecord parsedRecord) {
		return super.getSubtitle(parsedRecord);
	}

	/**
	 * The distance to the record, or null when none is shown
	 */
	protected String getDistanceText(ParsedRecord parsedRecord) {
		return null;
	}

	@Override
	protected String getSubtitle(ParsedRecord parsedRecord) {
		return getVenueTitle(parsedRecord);
	}

	@Override
	protected String getSubtitle2(ParsedRecord parsedRecord) {
		String distance = getDistanceText(parsedRecord);
		return TextUtils.isEmpty(distance) ? super.getSubtitle2(parsedRecord) : distance;
	}

	protected ListCell createCell(Context context, int viewType) {
		return super.createItemView(context, viewType);
	}

	@Override
	protected ListCell createItemView(Context context, int viewType) {
		return createCell(context, viewType);
	}
}
