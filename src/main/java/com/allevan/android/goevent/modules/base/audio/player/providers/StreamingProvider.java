/*
 * Streaming services a player can use; NoProvider marks none.
 */
package com.allevan.android.goevent.modules.base.audio.player.providers;

public enum StreamingProvider {
    Spotify,
    Deezer,
    Qobuz,
    Applemusic,
    Soundcloud,
    Tidal,
    NoProvider
}
