/*
 * Builds a LocalizedConfig from an injected String and an injected Locale, and creates a new
 * instance on every get call.
 */
package sqip.internal;

import java.util.Locale;

public final class LocalizedConfigFactory implements dagger.internal.Factory<LocalizedConfig> {
    private final javax.inject.Provider<Locale> localeProvider;
    /**
     * This package has several factories that supply a String, so the component wiring decides
     * which String binding feeds this provider.
     */
    private final javax.inject.Provider<String> stringProvider;

    public LocalizedConfigFactory(javax.inject.Provider<String> stringProvider, javax.inject.Provider<Locale> localeProvider) {
        this.stringProvider = stringProvider;
        this.localeProvider = localeProvider;
    }

    public static LocalizedConfigFactory create(javax.inject.Provider<String> stringProvider, javax.inject.Provider<Locale> localeProvider) {
        return new LocalizedConfigFactory(stringProvider, localeProvider);
    }

    public static LocalizedConfig provideInstance(javax.inject.Provider<String> stringProvider, javax.inject.Provider<Locale> localeProvider) {
        // Arguments are evaluated left to right, so the String provider is resolved before the
        // Locale provider, matching the constructor's parameter order.
        return new LocalizedConfig(stringProvider.get(), localeProvider.get());
    }

    @Override
    public LocalizedConfig get() {
        return provideInstance(this.stringProvider, this.localeProvider);
    }
}
