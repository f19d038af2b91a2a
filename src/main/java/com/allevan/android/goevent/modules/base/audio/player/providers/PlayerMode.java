/*
 * Player state: not yet set up, playing a playlist, or radio.
 */
package com.allevan.android.goevent.modules.base.audio.player.providers;

public enum PlayerMode {
    Uninitialized,
    Playlist,
    Radio
}
