/* Stands in for the Spotify Android Player SDK (not served): what a Spotify player is playing. */
package com.spotify.sdk.android.player;

public class PlaybackState {
    public final boolean isPlaying;
    public final long positionMs;

    public PlaybackState(boolean isPlaying, long positionMs) {
        this.isPlaying = isPlaying;
        this.positionMs = positionMs;
    }
}
