/*
 * Contract for a provider-specific player. It reports its PlayerMode and StreamingProvider, builds
 * its view and a TrackListAdapter over a list of GOAudioTrackItem objects, and exposes the
 * ListView of tracks. It offers prepare, release, play, pause and skip controls, can set the
 * selected index, current track and mode from outside, and can restore state from a Bundle.
 */
package com.allevan.android.goevent.modules.base.audio.player.providers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.util.List;

public interface PlayerController  {
    public abstract PlayerMode          getPlayerMode();
    public abstract StreamingProvider   getProvider();
    public abstract ListView            getTrackList();

    /**
     * Creates the player view and returns it.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState);

    public abstract void prepare();
    public abstract void release();
    public abstract void play();
    public abstract void pause();
    public abstract void skipNext();
    public abstract void showContent();
    public abstract boolean isPlaying();

    public abstract void setSelectedIndex(int index);
    public abstract void setCurrentTrack(GOAudioTrackItem playerTrack);
    public abstract void setPlayerMode(PlayerMode playerMode);


    /**
     * Creates the adapter for the given tracks.
     */
    public abstract TrackListAdapter createAdapter(List<? extends  GOAudioTrackItem> tracks);

    /**
     * Restores previously stored state.
     * @param savedInstanceState stored state
     */
    public abstract void restoreState(Bundle savedInstanceState);
}
