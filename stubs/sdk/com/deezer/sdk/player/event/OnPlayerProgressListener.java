/* Stands in for the Deezer Android SDK (not served): playback position of a Deezer player, in milliseconds. */
package com.deezer.sdk.player.event;

public interface OnPlayerProgressListener {
    void onPlayerProgress(long progress);
}
