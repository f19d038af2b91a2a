/*
 * A bottom player view for Tidal. It keeps the activity and audio manager it was built with and
 * returns them from its getters. After the base class inflates its layout, it puts a white Tidal
 * icon in the current track image and makes that image visible.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable;
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomPlayerView;
import com.allevan.signalfestival.R;

public final class TidalPlayerLayout extends BottomPlayerView {
    private final FragmentActivity activity;
    private final AudioPlayerManager manager;

    public TidalPlayerLayout(FragmentActivity activity, AudioPlayerManager manager) {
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
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The base view is inflated first, so getContainer can return the inflated container
        // searched below.
        View view = super.createView(inflater, parent);
        ImageView logo = null;
        // If the container is still null, logo stays null and both steps below are skipped,
        // leaving the base view unchanged.
        View container = getContainer();
        if (container != null) {
            logo = container.findViewById(R.id.audioplayer_current_track_zone_image);
        }
        if (logo != null) {
            // The drawable is built from the named asset, so the image shows the Tidal icon and
            // not artwork from a track.
            logo.setImageDrawable(new AutoColorDrawable(getActivity(), "tidal_icon_white"));
        }
        if (logo != null) {
            logo.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
