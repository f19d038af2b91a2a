package sqip.internal;

import android.app.Application;
import android.net.ConnectivityManager;

public final class ConnectivityManagerFactory implements p.b.b<ConnectivityManager> {
    private final m.a.a_2<Application> applicationProvider;

    public ConnectivityManagerFactory(m.a.a_2<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ConnectivityManagerFactory create(m.a.a_2<Application> applicationProvider) {
        return new ConnectivityManagerFactory(applicationProvider);
    }

    public static ConnectivityManager provideInstance(m.a.a_2<Application> applicationProvider) {
        return provideConnectivityManager(applicationProvider.get());
    }

    public static ConnectivityManager provideConnectivityManager(Application application) {
        ConnectivityManager provideConnectivityManager = ModuleProviders.provideConnectivityManager(application);
        p.b.c.a(provideConnectivityManager, "Cannot return null from a non-@Nullable @Provides method");
        return provideConnectivityManager;
    }

    @Override
    public ConnectivityManager get() {
        return provideInstance(this.applicationProvider);
    }
}
