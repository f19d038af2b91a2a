/* Stands in for the Spotify Android Player SDK (not served): the settings a Spotify player is created with. */
package com.spotify.sdk.android.player;

import android.content.Context;

public class Config {
    final String oauthToken;
    final String clientId;

    public Config(Context context, String oauthToken, String clientId) {
        this.oauthToken = oauthToken;
        this.clientId = clientId;
    }
}
