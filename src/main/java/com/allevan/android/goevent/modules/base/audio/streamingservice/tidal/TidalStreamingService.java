/*
 * The current-track zone for Tidal. It reports Tidal as the provider and keeps whatever player
 * mode callers set, starting at Playlist. It supplies the text, icon and click listener the base
 * view uses for its streaming button, and the click listener opens the Tidal app or its store
 * page. bindStreamingButton lets the base class bind first and then places the Tidal logo on the
 * button.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.tidal;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.modules.base.audio.player.providers.CurrentTrackZoneView;
import com.allevan.android.goevent.modules.base.audio.player.providers.PlayerMode;
import com.allevan.android.goevent.modules.base.audio.player.providers.StreamingProvider;
import com.allevan.signalfestival.R;

public final class TidalStreamingService extends CurrentTrackZoneView {

    private final FragmentActivity activity;
    /**
     * Never reassigned, so getProvider always reports Tidal.
     */
    private StreamingProvider playerType = StreamingProvider.Tidal;
    private final View.OnClickListener clickListener;
    private boolean playing;
    /**
     * Starts at Playlist until setPlayerMode changes it.
     */
    private PlayerMode playlistType = PlayerMode.Playlist;

    public TidalStreamingService(FragmentActivity activity, AudioPlayerManager audioManager) {

        super(activity, audioManager);

        this.activity = activity;

        // getActivity reads the field assigned on the line above. If the two lines were swapped,
        // the listener's weak reference would hold null and its clicks would do nothing.
        clickListener = new TidalLaunchClickListener(getActivity());
    }

    @Override
    public StreamingProvider getProvider() {
        return playerType;
    }

    @Override
    public void setPlayerMode(PlayerMode type) {
        playlistType = type;
    }

    @Override
    public PlayerMode getPlayerMode() {
        return playlistType;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public String getStreamingServiceText() {
        // The label is looked up by numeric key through TextManager for the current activity.
        return TextManager.getInstance(getActivity()).getText(503014);
    }

    @Override
    public View.OnClickListener getStreamingClickListener() {
        return clickListener;
    }

    @Override
    public Drawable getStreamingServiceIcon() {
        // Comes from ImageLoader's cache by name, not from a fresh load.
        return ImageLoader.getInstance(getActivity()).getCachedDrawable("tidal_logo_white");
    }

    @Override
    public void bindStreamingButton() {
        // The base binding runs first, so the icon set below is applied after it and replaces
        // whatever compound drawables the base gave the button.
        super.bindStreamingButton();

        final View view = getRootView();

        // With no root view or no matching button, the icon step is skipped.
        final Button tidalButton = view != null ? view.findViewById(R.id.audioplayer_streaming_service_button) : null;
        if (tidalButton != null) {
            // The arguments are left, top, right, bottom, so the logo goes on the right side of
            // the button at its intrinsic size.
            tidalButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getStreamingServiceIcon(), null);
        }
    }
}
