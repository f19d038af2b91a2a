/*
 * Round play control that swaps between a progress spinner and one of three icons (play, pause,
 * stop) loaded by name through ImageLoader. Callers show progress while loading, then call
 * setPlaying or showPlayButton. Each of these methods sets both child visibilities, so exactly one
 * of spinner and icon shows. The icon image is released whenever a child view is removed.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.signalfestival.R;

public class DiscoverPlayerButton extends FrameLayout {

	private ImageView icon;
	private ProgressBar progressIndicator;

	public DiscoverPlayerButton(Context context) {
		this(context, null);
	}

	public DiscoverPlayerButton(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public DiscoverPlayerButton(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);

		setClickable(true);

		// Inflating with this view as the root adds the layout's children directly inside it, so
		// the two lookups below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.discover_player_button, this);
		icon = (ImageView)findViewById(R.id.button);
		progressIndicator = (ProgressBar)findViewById(R.id.progress_indicator);

		// The button starts in the play state.
		showPlayButton();
	}

	private void loadIcon(String drawableResourceName) {
		ImageLoader.getInstance(getContext()).loadAuto(drawableResourceName, icon);
	}

	public void showProgress() {
		progressIndicator.setVisibility(View.VISIBLE);
		icon.setVisibility(View.INVISIBLE);
	}

	public void showPlayButton() {
		progressIndicator.setVisibility(View.INVISIBLE);
		icon.setVisibility(View.VISIBLE);
		loadIcon("discover_featureditem_button_play");
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// Any child leaving this layout makes ImageLoader release the icon's image.
		clearIcon();
	}

	public void clearIcon() {
		ImageLoader.getInstance(getContext()).clearImage(icon);
	}

	public void setPlaying(boolean isPlaying) {
		progressIndicator.setVisibility(View.INVISIBLE);
		icon.setVisibility(View.VISIBLE);
		if (isPlaying) {
			loadIcon("discover_featureditem_button_pause");
		} else {
			loadIcon("discover_featureditem_button_stop");
		}
	}

}
