package sqip.internal;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import sqip.internal.nonce.NonceResponse;

public final class NonceResponseConverterFactory implements p.b.b<Converter<ResponseBody, NonceResponse>> {
    private final m.a.a_2<Retrofit> retrofitProvider;

    public NonceResponseConverterFactory(m.a.a_2<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    public static NonceResponseConverterFactory create(m.a.a_2<Retrofit> retrofitProvider) {
        return new NonceResponseConverterFactory(retrofitProvider);
    }

    public static Converter<ResponseBody, NonceResponse> provideInstance(m.a.a_2<Retrofit> retrofitProvider) {
        return provideNonceConverter(retrofitProvider.get());
    }

    public static Converter<ResponseBody, NonceResponse> provideNonceConverter(Retrofit retrofit) {
        Converter<ResponseBody, NonceResponse> provideNonceConverter = ModuleProviders.provideNonceConverter(retrofit);
        p.b.c.a(provideNonceConverter, "Cannot return null from a non-@Nullable @Provides method");
        return provideNonceConverter;
    }

    @Override
    public Converter<ResponseBody, NonceResponse> get() {
        return provideInstance(this.retrofitProvider);
    }
}
