/*
 * Reads a String from SharedPreferences through ModuleProviders.provideStoredString and exposes it
 * to Dagger. get resolves the SharedPreferences provider and hands the preferences to
 * provideStoredString, which rejects a null result, so the module has to produce a non-null value.
 */
package sqip.internal;

import android.content.SharedPreferences;

public final class PreferencesStringFactory implements dagger.internal.Factory<String> {
    private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

    public PreferencesStringFactory(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static PreferencesStringFactory create(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
        return new PreferencesStringFactory(sharedPreferencesProvider);
    }

    /**
     * The preferences are fetched and the module is asked again on every call, so the String is
     * not cached here.
     */
    public static String provideInstance(javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
        return provideStoredString(sharedPreferencesProvider.get());
    }

    public static String provideStoredString(SharedPreferences sharedPreferences) {
        String provideStoredString = ModuleProviders.provideStoredString(sharedPreferences);
        // A null result from the module fails here with a NullPointerException that carries this
        // message.
        dagger.internal.Preconditions.checkNotNull(provideStoredString, "Cannot return null from a non-@Nullable @Provides method");
        return provideStoredString;
    }

    @Override
    public String get() {
        return provideInstance(this.sharedPreferencesProvider);
    }
}
