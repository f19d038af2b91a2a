/*
 * Obtains a ConnectivityManager for the injected Application through ModuleProviders and exposes
 * it to Dagger. get resolves the Application and passes it to provideConnectivityManager, which
 * null-checks the module's result. A manager of this type is what NetworkConnectivityChecker
 * wraps.
 */
package sqip.internal;

import android.app.Application;
import android.net.ConnectivityManager;

public final class ConnectivityManagerFactory implements dagger.internal.Factory<ConnectivityManager> {
    private final javax.inject.Provider<Application> applicationProvider;

    public ConnectivityManagerFactory(javax.inject.Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ConnectivityManagerFactory create(javax.inject.Provider<Application> applicationProvider) {
        return new ConnectivityManagerFactory(applicationProvider);
    }

    public static ConnectivityManager provideInstance(javax.inject.Provider<Application> applicationProvider) {
        // The Application is fetched from the provider again on every call, and nothing is cached.
        return provideConnectivityManager(applicationProvider.get());
    }

    public static ConnectivityManager provideConnectivityManager(Application application) {
        ConnectivityManager provideConnectivityManager = ModuleProviders.provideConnectivityManager(application);
        // A null manager from the module fails here with a NullPointerException that carries this
        // message.
        dagger.internal.Preconditions.checkNotNull(provideConnectivityManager, "Cannot return null from a non-@Nullable @Provides method");
        return provideConnectivityManager;
    }

    @Override
    public ConnectivityManager get() {
        return provideInstance(this.applicationProvider);
    }
}
