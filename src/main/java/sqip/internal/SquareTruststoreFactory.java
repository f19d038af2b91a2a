/*
 * Builds the truststore for the injected Application through ModuleProviders and hands it to
 * Dagger. get resolves the Application and passes it to provideTruststore, which rejects a null
 * result. OkHttpClientFactory takes a provider of this truststore type as its first input.
 */
package sqip.internal;

import android.app.Application;

import com.squareup.common.truststore.SquareTruststore;

public final class SquareTruststoreFactory implements dagger.internal.Factory<SquareTruststore> {
    private final javax.inject.Provider<Application> applicationProvider;

    public SquareTruststoreFactory(javax.inject.Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static SquareTruststoreFactory create(javax.inject.Provider<Application> applicationProvider) {
        return new SquareTruststoreFactory(applicationProvider);
    }

    public static SquareTruststore provideInstance(javax.inject.Provider<Application> applicationProvider) {
        // The Application provider and the module are called again on every invocation, and no
        // truststore is cached here.
        return provideTruststore(applicationProvider.get());
    }

    public static SquareTruststore provideTruststore(Application application) {
        SquareTruststore provideTruststore = ModuleProviders.provideTruststore(application);
        // A null truststore from the module fails here with a NullPointerException that carries
        // this message.
        dagger.internal.Preconditions.checkNotNull(provideTruststore, "Cannot return null from a non-@Nullable @Provides method");
        return provideTruststore;
    }

    @Override
    public SquareTruststore get() {
        return provideInstance(this.applicationProvider);
    }
}
