/*
 * Derives a Locale from the injected Application through ModuleProviders and exposes it to Dagger.
 * Each get call resolves the Application and asks the module again, and no Locale is cached in
 * this factory.
 */
package sqip.internal;

import android.app.Application;

import java.util.Locale;

public final class LocaleFactory implements dagger.internal.Factory<Locale> {
    private final javax.inject.Provider<Application> applicationProvider;

    public LocaleFactory(javax.inject.Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static LocaleFactory create(javax.inject.Provider<Application> applicationProvider) {
        return new LocaleFactory(applicationProvider);
    }

    public static Locale provideInstance(javax.inject.Provider<Application> applicationProvider) {
        // The Application provider is resolved before the module is called, once per invocation.
        return provideLocale(applicationProvider.get());
    }

    public static Locale provideLocale(Application application) {
        Locale provideLocale = ModuleProviders.provideLocale(application);
        // Throws a NullPointerException with this message if the module returns no Locale.
        dagger.internal.Preconditions.checkNotNull(provideLocale, "Cannot return null from a non-@Nullable @Provides method");
        return provideLocale;
    }

    @Override
    public Locale get() {
        return provideInstance(this.applicationProvider);
    }
}
