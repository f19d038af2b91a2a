package sqip.internal;

import android.net.ConnectivityManager;

public final class NetworkConnectivityCheckerFactory implements p.b.b<NetworkConnectivityChecker> {
    private final m.a.a_2<ConnectivityManager> connectivityManagerProvider;

    public NetworkConnectivityCheckerFactory(m.a.a_2<ConnectivityManager> connectivityManagerProvider) {
        this.connectivityManagerProvider = connectivityManagerProvider;
    }

    public static NetworkConnectivityCheckerFactory create(m.a.a_2<ConnectivityManager> connectivityManagerProvider) {
        return new NetworkConnectivityCheckerFactory(connectivityManagerProvider);
    }

    public static NetworkConnectivityChecker newChecker(m.a.a_2<ConnectivityManager> connectivityManagerProvider) {
        return new NetworkConnectivityChecker(connectivityManagerProvider.get());
    }

    @Override
    public NetworkConnectivityChecker get() {
        return newChecker(this.connectivityManagerProvider);
    }
}
