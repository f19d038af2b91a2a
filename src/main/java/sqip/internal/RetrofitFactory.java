package sqip.internal;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements p.b.b<Retrofit> {
    private final m.a.a_2<String> baseUrlProvider;
    private final m.a.a_2<OkHttpClient> clientProvider;
    private final m.a.a_2<Moshi> moshiProvider;

    public RetrofitFactory(m.a.a_2<OkHttpClient> clientProvider, m.a.a_2<Moshi> moshiProvider, m.a.a_2<String> baseUrlProvider) {
        this.clientProvider = clientProvider;
        this.moshiProvider = moshiProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    public static RetrofitFactory create(m.a.a_2<OkHttpClient> clientProvider, m.a.a_2<Moshi> moshiProvider, m.a.a_2<String> baseUrlProvider) {
        return new RetrofitFactory(clientProvider, moshiProvider, baseUrlProvider);
    }

    public static Retrofit provideInstance(m.a.a_2<OkHttpClient> clientProvider, m.a.a_2<Moshi> moshiProvider, m.a.a_2<String> baseUrlProvider) {
        return provideRetrofit(clientProvider.get(), moshiProvider.get(), baseUrlProvider.get());
    }

    public static Retrofit provideRetrofit(OkHttpClient client, Moshi moshi, String baseUrl) {
        Retrofit provideRetrofit = ModuleProviders.provideRetrofit(client, moshi, baseUrl);
        p.b.c.a(provideRetrofit, "Cannot return null from a non-@Nullable @Provides method");
        return provideRetrofit;
    }

    @Override
    public Retrofit get() {
        return provideInstance(this.clientProvider, this.moshiProvider, this.baseUrlProvider);
    }
}
