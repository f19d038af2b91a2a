/* Stands in for the Deezer Android SDK (not served): a Deezer player that plays the tracks of a Deezer radio. */
package com.deezer.sdk.player;

import android.app.Application;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.player.exception.TooManyPlayersExceptions;
import com.deezer.sdk.player.networkcheck.WifiAndMobileNetworkStateChecker;

public class RadioPlayer extends AbstractPlayerWrapper {
    public RadioPlayer(Application application, DeezerConnect connect, WifiAndMobileNetworkStateChecker checker)
            throws TooManyPlayersExceptions, DeezerError {
        super(application, connect, checker);
    }

    public void playRadio(long id) {
        playTracksOf("radio/" + id + "/tracks");
    }
}
