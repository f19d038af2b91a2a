/*
 * Contract for a player view. createView builds its View from an inflater and a container, and
 * onProgress receives an int progress. Each onPlayback method receives the AudioPlayerManager when
 * playback starts, pauses, stops, completes or fails, and onDestroy ends the view's use.
 */
package com.allevan.android.goevent.modules.base.audio.player.bottom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevan.android.goevent.goframework.manager.AudioPlayerManager;

public interface PlayerView  {
    public abstract View createView(LayoutInflater inflater, ViewGroup container);
    public abstract void      onProgress(int progress);
    public abstract void      onPlaybackStarted(AudioPlayerManager audioPlayerManager);
    public abstract void      onPlaybackPaused(AudioPlayerManager audioPlayerManager);
    public abstract void      onPlaybackStopped(AudioPlayerManager audioPlayerManager);
    public abstract void      onPlaybackCompleted(AudioPlayerManager audioPlayerManager);
    public abstract void      onPlaybackError(AudioPlayerManager audioPlayerManager);
    public abstract void      onDestroy();
}
