package sqip.internal;

import com.squareup.common.truststore.SquareTruststore;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements p.b.b<OkHttpClient> {
    private final m.a.a_2<LocalizedConfig> cardInfoProvider;
    private final m.a.a_2<SessionState> sessionStateProvider;
    private final m.a.a_2<SquareTruststore> truststoreProvider;

    public OkHttpClientFactory(m.a.a_2<SquareTruststore> truststoreProvider, m.a.a_2<LocalizedConfig> cardInfoProvider, m.a.a_2<SessionState> sessionStateProvider) {
        this.truststoreProvider = truststoreProvider;
        this.cardInfoProvider = cardInfoProvider;
        this.sessionStateProvider = sessionStateProvider;
    }

    public static OkHttpClientFactory create(m.a.a_2<SquareTruststore> truststoreProvider, m.a.a_2<LocalizedConfig> cardInfoProvider, m.a.a_2<SessionState> sessionStateProvider) {
        return new OkHttpClientFactory(truststoreProvider, cardInfoProvider, sessionStateProvider);
    }

    public static OkHttpClient provideInstance(m.a.a_2<SquareTruststore> truststoreProvider, m.a.a_2<LocalizedConfig> cardInfoProvider, m.a.a_2<SessionState> sessionStateProvider) {
        return provideOkHttpClient(truststoreProvider.get(), cardInfoProvider.get(), sessionStateProvider.get());
    }

    public static OkHttpClient provideOkHttpClient(SquareTruststore truststore, LocalizedConfig cardInfo, SessionState sessionState) {
        OkHttpClient provideOkHttpClient = ModuleProviders.provideOkHttpClient(truststore, cardInfo, sessionState);
        p.b.c.a(provideOkHttpClient, "Cannot return null from a non-@Nullable @Provides method");
        return provideOkHttpClient;
    }

    @Override
    public OkHttpClient get() {
        return provideInstance(this.truststoreProvider, this.cardInfoProvider, this.sessionStateProvider);
    }
}
