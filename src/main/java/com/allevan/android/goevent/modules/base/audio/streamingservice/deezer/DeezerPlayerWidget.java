package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomPlayerView;
import com.allevan.signalfestival.R;

/**
 * A player widget specifically for Deezer that displays the Deezer logo over the MiniPlayer.
 */
public final class DeezerPlayerWidget extends BottomPlayerView {

	private final FragmentActivity activity;
	private final AudioPlayerManager manager;

    /**
     * Constructor, which links App Activity and Audio Manager
     * @param activity the App's Activity
     * @param manager the AudioManager for the player
     */
	public DeezerPlayerWidget(final FragmentActivity activity, final AudioPlayerManager manager) {
		super(activity, manager);
		this.activity = activity;
		this.manager = manager;
	}

    /**
     * Retrieve the activity that is associated to the player
     * @return the activity of the player
     */
    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Retrieve the AudioManager that is managing the audio state
     * @return the AudioPlayerManager which holds the state of the Deezer audio player
     */
    @Nullable
    @Override
    public AudioPlayerManager getAudioManager() {
        return manager;
    }

    @Nullable
    @Override
    public View createView(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup container) {
        final View ret = super.createView(inflater, container);
        final View mainView = getContainer();
        // Missing container or missing image view leaves icon null. The base view is then returned
        // unchanged.
        final ImageView icon = mainView != null ? (ImageView) mainView.findViewById(R.id.audioplayer_current_track_zone_image) : null;
        if (icon != null)
            icon.setImageDrawable(new AutoColorDrawable(getActivity(), "deezer_logo_big_white"));
		if(icon != null) {
			// Shown explicitly so the logo appears even if the layout starts with the image
			// hidden.
			icon.setVisibility(View.VISIBLE);
		}
        return ret;
    }

}
