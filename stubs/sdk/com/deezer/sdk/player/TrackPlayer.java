/* Stands in for the Deezer Android SDK (not served): a Deezer player that plays a single track. */
package com.deezer.sdk.player;

import android.app.Application;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

public class TrackPlayer extends AbstractPlayerWrapper {
    public TrackPlayer(Application application, DeezerConnect connect, WifiAndMobileNetworkStateChecker checker)
            throws TooManyPlayersExceptions, DeezerError {
        super(application, connect, checker);
    }

    public void playTrack(long id) {
        playTracksOf("track/" + id + "");
    }
}
