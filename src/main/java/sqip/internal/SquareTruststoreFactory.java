package sqip.internal;

import android.app.Application;

import com.squareup.common.truststore.SquareTruststore;

public final class SquareTruststoreFactory implements p.b.b<SquareTruststore> {
    private final m.a.a_2<Application> applicationProvider;

    public SquareTruststoreFactory(m.a.a_2<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static SquareTruststoreFactory create(m.a.a_2<Application> applicationProvider) {
        return new SquareTruststoreFactory(applicationProvider);
    }

    public static SquareTruststore provideInstance(m.a.a_2<Application> applicationProvider) {
        return provideTruststore(applicationProvider.get());
    }

    public static SquareTruststore provideTruststore(Application application) {
        SquareTruststore provideTruststore = ModuleProviders.provideTruststore(application);
        p.b.c.a(provideTruststore, "Cannot return null from a non-@Nullable @Provides method");
        return provideTruststore;
    }

    @Override
    public SquareTruststore get() {
        return provideInstance(this.applicationProvider);
    }
}
