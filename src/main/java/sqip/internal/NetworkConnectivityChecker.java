/*
 * Reports whether the device has a usable network by asking the wrapped ConnectivityManager for
 * its active network.
 */
package sqip.internal;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkConnectivityChecker {
    private final ConnectivityManager connectivityManager;

    public NetworkConnectivityChecker(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public final boolean isConnected() {
        NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        // When there is no active network the info is null, which is reported as offline. A
        // network that is still connecting already counts as connected.
        return activeNetworkInfo != null ? activeNetworkInfo.isConnectedOrConnecting() : false;
    }
}
