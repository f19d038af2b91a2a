/* Stands in for the Spotify Android Player SDK (not served): the network a Spotify player streams over. */
package com.spotify.sdk.android.player;

import android.net.ConnectivityManager;

public enum Connectivity {
    OFFLINE, MOBILE, WIRELESS;

    public static Connectivity fromNetworkType(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return WIRELESS;
            default:
                return OFFLINE;
        }
    }
}
