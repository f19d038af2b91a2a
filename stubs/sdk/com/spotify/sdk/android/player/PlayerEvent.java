/* Stands in for the Spotify Android Player SDK (not served): playback events of a Spotify player. */
package com.spotify.sdk.android.player;

public enum PlayerEvent {
    kSpPlaybackNotifyPlay, kSpPlaybackNotifyPause, kSpPlaybackNotifyTrackChanged, kSpPlaybackNotifyNext,
    kSpPlaybackNotifyPrev, kSpPlaybackNotifyShuffleOn, kSpPlaybackNotifyShuffleOff, kSpPlaybackNotifyRepeatOn,
    kSpPlaybackNotifyRepeatOff, kSpPlaybackNotifyBecameActive, kSpPlaybackNotifyBecameInactive,
    kSpPlaybackNotifyLostPermission, kSpPlaybackEventAudioFlush, kSpPlaybackNotifyAudioDeliveryDone
}
