package sqip.internal;

import android.content.SharedPreferences;

public final class PreferencesStringFactory implements p.b.b<String> {
    private final m.a.a_2<SharedPreferences> sharedPreferencesProvider;

    public PreferencesStringFactory(m.a.a_2<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static PreferencesStringFactory create(m.a.a_2<SharedPreferences> sharedPreferencesProvider) {
        return new PreferencesStringFactory(sharedPreferencesProvider);
    }

    public static String provideInstance(m.a.a_2<SharedPreferences> sharedPreferencesProvider) {
        return provideStoredString(sharedPreferencesProvider.get());
    }

    public static String provideStoredString(SharedPreferences sharedPreferences) {
        String provideStoredString = ModuleProviders.provideStoredString(sharedPreferences);
        p.b.c.a(provideStoredString, "Cannot return null from a non-@Nullable @Provides method");
        return provideStoredString;
    }

    @Override
    public String get() {
        return provideInstance(this.sharedPreferencesProvider);
    }
}
