/*
 * Lists the supported audio sources, each flagged as radio or not; the flag chooses between radio
 * and playlist player mode.
 */
package com.allevan.android.goevent.goframework.audio;

import com.allevan.android.goevent.modules.base.audio.player.providers.PlayerMode;

public enum AudioType {
    AudioTypeUnknown(false),
    AudioTypeLive(true),
    AudioTypePlaylist(false),
    AudioTypeSoundcloud(false),
    AudioTypeDeezerPlaylist(false),
    AudioTypeDeezerLive(true),
    AudioTypeDeezerArtistLive(true),
    AudioTypeSpotify(false),
    AudioTypeQobuz(false),
    AudioTypeAppleMusic(false),
    AudioTypeTidal(false);

    /**
     * True only for AudioTypeLive, AudioTypeDeezerLive and AudioTypeDeezerArtistLive.
     */
    private boolean radio;

    private AudioType(boolean radio) {
        this.radio = radio;
    }

    public PlayerMode getPlayerMode() {
        return radio ? PlayerMode.Radio : PlayerMode.Playlist;
    }

    public boolean isRadio() {
        return this.radio;
    }
}
