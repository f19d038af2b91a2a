/*
 * Creates a NetworkConnectivityChecker around a ConnectivityManager taken from the injected
 * provider, and builds a new checker on every get call.
 */
package sqip.internal;

import android.net.ConnectivityManager;

public final class NetworkConnectivityCheckerFactory implements dagger.internal.Factory<NetworkConnectivityChecker> {
    /**
     * Only the provider is stored, so building the factory never resolves a ConnectivityManager.
     */
    private final javax.inject.Provider<ConnectivityManager> connectivityManagerProvider;

    public NetworkConnectivityCheckerFactory(javax.inject.Provider<ConnectivityManager> connectivityManagerProvider) {
        this.connectivityManagerProvider = connectivityManagerProvider;
    }

    public static NetworkConnectivityCheckerFactory create(javax.inject.Provider<ConnectivityManager> connectivityManagerProvider) {
        return new NetworkConnectivityCheckerFactory(connectivityManagerProvider);
    }

    public static NetworkConnectivityChecker newChecker(javax.inject.Provider<ConnectivityManager> connectivityManagerProvider) {
        // The manager is fetched when this is called, not at construction, so each checker
        // receives whatever the provider returns at that moment.
        return new NetworkConnectivityChecker(connectivityManagerProvider.get());
    }

    @Override
    public NetworkConnectivityChecker get() {
        return newChecker(this.connectivityManagerProvider);
    }
}
