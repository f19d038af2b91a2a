/*
 * Builds the Retrofit instance from an OkHttpClient, a Moshi and a base-URL String, and leaves the
 * construction to ModuleProviders. get resolves all three providers and passes the values to
 * provideRetrofit, which rejects a null result. NonceResponseConverterFactory takes its Retrofit
 * from a provider of this type.
 */
package sqip.internal;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements dagger.internal.Factory<Retrofit> {
    /**
     * The component decides which String binding serves as the base URL, and Endpoints offers both
     * an API URL and a PCI URL.
     */
    private final javax.inject.Provider<String> baseUrlProvider;
    private final javax.inject.Provider<OkHttpClient> clientProvider;
    private final javax.inject.Provider<Moshi> moshiProvider;

    /**
     * The parameters come in this order: client, Moshi, base URL. create and provideInstance keep
     * this order, which differs from the order in which the fields are declared.
     */
    public RetrofitFactory(javax.inject.Provider<OkHttpClient> clientProvider, javax.inject.Provider<Moshi> moshiProvider, javax.inject.Provider<String> baseUrlProvider) {
        this.clientProvider = clientProvider;
        this.moshiProvider = moshiProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    public static RetrofitFactory create(javax.inject.Provider<OkHttpClient> clientProvider, javax.inject.Provider<Moshi> moshiProvider, javax.inject.Provider<String> baseUrlProvider) {
        return new RetrofitFactory(clientProvider, moshiProvider, baseUrlProvider);
    }

    public static Retrofit provideInstance(javax.inject.Provider<OkHttpClient> clientProvider, javax.inject.Provider<Moshi> moshiProvider, javax.inject.Provider<String> baseUrlProvider) {
        // Arguments are evaluated left to right, so the client, then Moshi, then the base URL are
        // resolved before the module is called.
        return provideRetrofit(clientProvider.get(), moshiProvider.get(), baseUrlProvider.get());
    }

    public static Retrofit provideRetrofit(OkHttpClient client, Moshi moshi, String baseUrl) {
        Retrofit provideRetrofit = ModuleProviders.provideRetrofit(client, moshi, baseUrl);
        // A null Retrofit from the module fails here with a NullPointerException that carries this
        // message.
        dagger.internal.Preconditions.checkNotNull(provideRetrofit, "Cannot return null from a non-@Nullable @Provides method");
        return provideRetrofit;
    }

    @Override
    public Retrofit get() {
        return provideInstance(this.clientProvider, this.moshiProvider, this.baseUrlProvider);
    }
}
