/*
 * Supplies the Retrofit converter that turns an OkHttp ResponseBody into a NonceResponse. get
 * resolves a Retrofit instance and passes it to provideNonceConverter, which asks ModuleProviders
 * for the converter built from that Retrofit and rejects null.
 */
package sqip.internal;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import sqip.internal.nonce.NonceResponse;

public final class NonceResponseConverterFactory implements dagger.internal.Factory<Converter<ResponseBody, NonceResponse>> {
    private final javax.inject.Provider<Retrofit> retrofitProvider;

    public NonceResponseConverterFactory(javax.inject.Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    public static NonceResponseConverterFactory create(javax.inject.Provider<Retrofit> retrofitProvider) {
        return new NonceResponseConverterFactory(retrofitProvider);
    }

    /**
     * Retrofit is resolved from the provider again on each call, and the module is asked for a
     * converter every time.
     */
    public static Converter<ResponseBody, NonceResponse> provideInstance(javax.inject.Provider<Retrofit> retrofitProvider) {
        return provideNonceConverter(retrofitProvider.get());
    }

    public static Converter<ResponseBody, NonceResponse> provideNonceConverter(Retrofit retrofit) {
        Converter<ResponseBody, NonceResponse> provideNonceConverter = ModuleProviders.provideNonceConverter(retrofit);
        // A null converter from the module fails here with a NullPointerException that carries
        // this message.
        dagger.internal.Preconditions.checkNotNull(provideNonceConverter, "Cannot return null from a non-@Nullable @Provides method");
        return provideNonceConverter;
    }

    @Override
    public Converter<ResponseBody, NonceResponse> get() {
        return provideInstance(this.retrofitProvider);
    }
}
