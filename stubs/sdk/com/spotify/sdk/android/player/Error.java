/* Stands in for the Spotify Android Player SDK (not served): errors of a Spotify player. */
package com.spotify.sdk.android.player;

public enum Error {
    kSpErrorOk, kSpErrorFailed, kSpErrorNeedsPremium, kSpErrorUninitialized
}
