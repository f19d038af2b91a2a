/* Stands in for the Spotify Android Player SDK (not served): log-in state of a Spotify player. */
package com.spotify.sdk.android.player;

public interface ConnectionStateCallback {
    void onLoggedIn();

    void onLoggedOut();

    void onLoginFailed(int error);

    void onTemporaryError();

    void onConnectionMessage(String message);
}
