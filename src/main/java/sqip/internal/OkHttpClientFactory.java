/*
 * Builds the OkHttpClient from three inputs, a truststore, a LocalizedConfig and a SessionState,
 * and leaves the actual construction to ModuleProviders. get resolves all three providers and
 * passes the values to provideOkHttpClient, which rejects a null client. Nothing is cached in this
 * factory, so every get returns whatever the module produces for the current provider values.
 */
package sqip.internal;

import com.squareup.common.truststore.SquareTruststore;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements dagger.internal.Factory<OkHttpClient> {
    /**
     * Supplies the LocalizedConfig that is passed to the module as its second argument.
     */
    private final javax.inject.Provider<LocalizedConfig> cardInfoProvider;
    private final javax.inject.Provider<SessionState> sessionStateProvider;
    private final javax.inject.Provider<SquareTruststore> truststoreProvider;

    /**
     * The parameters come in this order: truststore, config, session state. create and
     * provideInstance use the same order, while the fields are declared in a different order.
     */
    public OkHttpClientFactory(javax.inject.Provider<SquareTruststore> truststoreProvider, javax.inject.Provider<LocalizedConfig> cardInfoProvider, javax.inject.Provider<SessionState> sessionStateProvider) {
        this.truststoreProvider = truststoreProvider;
        this.cardInfoProvider = cardInfoProvider;
        this.sessionStateProvider = sessionStateProvider;
    }

    public static OkHttpClientFactory create(javax.inject.Provider<SquareTruststore> truststoreProvider, javax.inject.Provider<LocalizedConfig> cardInfoProvider, javax.inject.Provider<SessionState> sessionStateProvider) {
        return new OkHttpClientFactory(truststoreProvider, cardInfoProvider, sessionStateProvider);
    }

    public static OkHttpClient provideInstance(javax.inject.Provider<SquareTruststore> truststoreProvider, javax.inject.Provider<LocalizedConfig> cardInfoProvider, javax.inject.Provider<SessionState> sessionStateProvider) {
        // Arguments are evaluated left to right, so the truststore, then the config, then the
        // session state are resolved before the module is called.
        return provideOkHttpClient(truststoreProvider.get(), cardInfoProvider.get(), sessionStateProvider.get());
    }

    public static OkHttpClient provideOkHttpClient(SquareTruststore truststore, LocalizedConfig cardInfo, SessionState sessionState) {
        OkHttpClient provideOkHttpClient = ModuleProviders.provideOkHttpClient(truststore, cardInfo, sessionState);
        // A null client from the module fails here with a NullPointerException that carries this
        // message.
        dagger.internal.Preconditions.checkNotNull(provideOkHttpClient, "Cannot return null from a non-@Nullable @Provides method");
        return provideOkHttpClient;
    }

    @Override
    public OkHttpClient get() {
        return provideInstance(this.truststoreProvider, this.cardInfoProvider, this.sessionStateProvider);
    }
}
