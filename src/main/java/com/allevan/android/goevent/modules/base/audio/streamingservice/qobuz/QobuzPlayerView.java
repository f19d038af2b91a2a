/*
 * Bottom player variant that puts the small Qobuz logo, built with AutoColorDrawable, into the
 * current-track image of the player container once the superclass has built the view. The activity
 * and manager passed in are kept and returned by the getters.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomPlayerView;
import com.allevan.signalfestival.R;

public final class QobuzPlayerView extends BottomPlayerView {
	private final FragmentActivity activity;
	private final AudioPlayerManager manager;
	
	public QobuzPlayerView(FragmentActivity activity, AudioPlayerManager manager) {
		super(activity, manager);
		
		this.activity = activity;
		this.manager = manager;
	}
	
	@Override
	public FragmentActivity getActivity() {
		return activity;
	}
	
	@Override
	public AudioPlayerManager getAudioManager() {
		return manager;
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		// The superclass must inflate first so that getContainer has something to search; without
		// a container or without that image view, no logo is set.
		View containerView = super.createView(inflater, container);
		
		ImageView iv = null;
		View playerContainer = getContainer();
		if (playerContainer != null) {
			iv = (ImageView) playerContainer.findViewById(R.id.audioplayer_current_track_zone_image);
		}
		
		if (iv != null) {
			Drawable d = new AutoColorDrawable(getActivity(), "qobuz_logo_small");
			iv.setImageDrawable(d);
		}		
		
		if (iv != null) {
			iv.setVisibility(View.VISIBLE);
		}

		return containerView;
	}  		
}
