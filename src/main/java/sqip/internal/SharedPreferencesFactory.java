package sqip.internal;

import android.app.Application;
import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements p.b.b<SharedPreferences> {
    private final m.a.a_2<Application> applicationProvider;

    public SharedPreferencesFactory(m.a.a_2<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static SharedPreferencesFactory create(m.a.a_2<Application> applicationProvider) {
        return new SharedPreferencesFactory(applicationProvider);
    }

    public static SharedPreferences provideInstance(m.a.a_2<Application> applicationProvider) {
        return provideSharedPreferences(applicationProvider.get());
    }

    public static SharedPreferences provideSharedPreferences(Application application) {
        SharedPreferences provideSharedPreferences = ModuleProviders.provideSharedPreferences(application);
        p.b.c.a(provideSharedPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return provideSharedPreferences;
    }

    @Override
    public SharedPreferences get() {
        return provideInstance(this.applicationProvider);
    }
}
