/* Stands in for the Deezer Android SDK (not served): states of a Deezer player. */
package com.deezer.sdk.player.event;

public enum PlayerState {
    STARTED, INITIALIZING, READY, PLAYING, PAUSED, PLAYBACK_COMPLETED, WAITING_FOR_DATA, STOPPED, RELEASED
}
