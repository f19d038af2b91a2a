/*
 * Extends the item adapter with two kinds of ad row, chosen by view type. Type 9 inflates a native
 * ad layout driven by one shared AdViewHolder. Type 8 shows a banner built from the Ad item at
 * that position. All other types fall through to ListCell rows. The ad picked in the constructor
 * for getAdType() is the one logged 600 ms after a banner bind, through the caller's Handler. A
 * loaded native ad calls notifyDataSetChanged, so the rows are bound again.
 */
package com.allevan.android.goevent.goframework.widget.list;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.link.LinkClickListener;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.manager.AdManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.signalfestival.R;
import app.ads.Ad;
import app.ads2.AdSettings;
import app.ads2.AdViewHolder;

import java.util.List;

/**
 * A ListAdapter which can display an Google Ad ViewHolder
 */

public class AdAwareAdapter<T extends PreferenceKeys.IdProvider> extends ItemAdapter<T> {
	
	/**
	 * The ad screen type used to pick the ad and the ad view settings
	 */
	public Ad.Screen getAdType() {
		return Ad.Screen.Undefined;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// A recycled view is reused only when its stored type tag equals this row's type, so an ad
		// layout is never bound as a ListCell or the reverse. The Integer tag is compared by value
		// with the boxed viewType.
		if (convertView == null || !convertView.getTag(R.id.cell_tag_type).equals(viewType)) {
			convertView = createView(getContext(), parent, position, viewType);
		}
		bindView(getContext(), convertView, position, viewType);
		return convertView;
	}

	public View createView(Context context, ViewGroup parent, int position, int viewType) {
		View result;
		if (viewType == 9) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Each new type 9 view replaces the adViewHolder field, so bindView attaches only the
			// most recently created native ad holder.
			result = inflater.inflate(R.layout.adview, parent, false);
			// INITIALIZE THE AD VIEW HOLDER
			adViewHolder = new AdViewHolder(result, context, new AdLoadListener(), AdSettings.INSTANCE.getAdTitle(context, getAdType()));
		} else if (viewType == 8) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			result = inflater.inflate(R.layout.banner_ad, parent, false);
		} else {
			ListCell cell = createItemView(context, viewType);
			result = cell;
			cell.setSize(itemSize);
			cell.setHorizontalPadding(compact);
			cell.setSubtitleLineCount(subtitleLineCount);
		}
		// getView reads this type tag to decide whether a convertView can be recycled.
		result.setTag(R.id.cell_tag_type, Integer.valueOf(viewType));
		return result;
	}

	@Override
	public void bindView(final Context context, View view, int position, int viewType) {
		if (viewType == 9 && adViewHolder != null) {
			adViewHolder.attachAdView();
		} else if (viewType == 8) {
			if (adManager != null) {
				// A fresh holder is built on every bind and kept as the view's tag.
				final app.ads.AdViewHolder bannerHolder = new app.ads.AdViewHolder(view);
				bannerHolder.getForegroundLayout().setForeground(ThemeManager.getInstance(context).getStateDrawable("transparent", "autocolor_pressed"));
				bannerHolder.setSeparatorVisible(true);
				view.setTag(bannerHolder);
				// Rows of type 8 must hold an Ad, otherwise this cast throws ClassCastException.
				Ad ad = (Ad) getItem(position);
				if (ad != null) {
					bannerHolder.getImageView().setImageDrawable(ad.loadImage(context));
					String link = ad.getLink();
					int adId = ad.getAdId();
					if (!TextUtils.isEmpty(link)) {
						view.setOnClickListener(new LinkClickListener(link, adId));
					} else {
						// Without a link the banner is disabled, and any click listener left from
						// an earlier bind is cleared.
						view.setEnabled(false);
						view.setOnClickListener(null);
					}
					// TRACK THE AD VIEW
					if (handler != null) {
						// Clears every pending callback and message on this handler first. Quick
						// repeated binds, as while scrolling, therefore send one tracking event,
						// 600 ms after the last bind.
						handler.removeCallbacksAndMessages(null);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (adManager != null) {
									// Logs the adapter's picked ad, not the bound item. adManager
									// is checked again because the check runs later, on the
									// handler.
									GOAnalyticsManager.Companion.from(context).trackEvent(MetricEvent.AdEvents.trackBannerView(Integer.toString(adManager.getAdId()), adManager.getLink(), null));
								}
							}
						}, 600);
					}
				}
			}
		} else {
			super.bindView(context, view, position, viewType);
		}
	}

	/**
	 * The Ad picked for this adapter
	 */
	Ad adManager = null;
	
	/**
	 * The wrapper for the AdView instance
	 */
	private AdViewHolder adViewHolder = null;

	/**
	 * Handler used to post the delayed ad view tracking
	 */
	Handler handler;

	public AdAwareAdapter(Context context, List<T> data, Handler handler) {
		this(context, data, handler, defaultSize);
	}

	public AdAwareAdapter(Context context, List<T> data, Handler handler, ListCell.CellSize size) {
		this(context, data, handler, size, defaultFlag);
	}

	public AdAwareAdapter(Context context, List<T> data, Handler handler, ListCell.CellSize size, boolean compact) {
		this(context, data, handler, size, compact, defaultLines);
	}

	public AdAwareAdapter(Context context, List<T> data, Handler handler, ListCell.CellSize size, boolean compact, int subtitleLines) {
		super(context, data, size, compact, subtitleLines);
		// getAdType() runs during construction, so an override must not rely on subclass fields,
		// which are not set yet at this point.
		adManager = AdManager.getInstance(context).pickAd(getAdType());
		this.handler = handler;
	}
	
	/**
	 * Handles the loading of the ad
	 */
	private class AdLoadListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			notifyDataSetChanged();
		}
	}
	
}
