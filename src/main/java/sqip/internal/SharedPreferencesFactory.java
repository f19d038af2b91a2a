/*
 * Obtains SharedPreferences for the injected Application through ModuleProviders and exposes them
 * to Dagger. get resolves the Application and passes it to provideSharedPreferences, which rejects
 * a null result. PreferencesStringFactory reads from a SharedPreferences provider of this type.
 */
package sqip.internal;

import android.app.Application;
import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements dagger.internal.Factory<SharedPreferences> {
    private final javax.inject.Provider<Application> applicationProvider;

    public SharedPreferencesFactory(javax.inject.Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static SharedPreferencesFactory create(javax.inject.Provider<Application> applicationProvider) {
        return new SharedPreferencesFactory(applicationProvider);
    }

    public static SharedPreferences provideInstance(javax.inject.Provider<Application> applicationProvider) {
        // The Application is fetched on each call, and the module is asked again every time.
        return provideSharedPreferences(applicationProvider.get());
    }

    public static SharedPreferences provideSharedPreferences(Application application) {
        SharedPreferences provideSharedPreferences = ModuleProviders.provideSharedPreferences(application);
        // A null SharedPreferences from the module fails here with a NullPointerException that
        // carries this message.
        dagger.internal.Preconditions.checkNotNull(provideSharedPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return provideSharedPreferences;
    }

    @Override
    public SharedPreferences get() {
        return provideInstance(this.applicationProvider);
    }
}
