/*
 * Plays a Deezer artist radio whose artist id DeezerUrls reads from the track item's URL. Each
 * track the radio starts is copied into the current item after the base class has reported it, and
 * each finished track returns the player to the state prepare sets.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.app.Application;

import com.deezer.sdk.model.PlayableEntity;
import com.deezer.sdk.model.Track;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.ArtistRadioPlayer;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;

public class DeezerArtistRadioPlayer extends AbstractDeezerPlayer<ArtistRadioPlayer> {

    public DeezerArtistRadioPlayer(Application application) {
        super(application);
    }

    @Override
    public void onPlayTrack(PlayableEntity track) {
        super.onPlayTrack(track);
        // Runs after super so the base progress and state dispatches come first; the cast assumes
        // the SDK hands over a Track.
        DeezerUrls.populateTrackItem((Track) track, this.getCurrentTrack());
    }

    @Override
    public void onTrackEnded(PlayableEntity track) {
        super.onTrackEnded(track);
        // Dispatches state 2, the same state prepare sends once playback is started, after every
        // finished radio track.
        this.dispatchState(2, this.getCurrentTrack().getSessionId());
    }

    @Override
    protected ArtistRadioPlayer createPlayer(Application app, DeezerConnect connect, WifiAndMobileNetworkStateChecker checker) throws DeezerError, TooManyPlayersExceptions {
        return new ArtistRadioPlayer(app, connect, checker);
    }

    @Override
    protected void startPlayback(ArtistRadioPlayer player, GOAudioTrackItem track) {
        player.playArtistRadio(DeezerUrls.getRadioArtistId(track.getUrl()));
    }
}
