/*
 * Assembles PaymentSettings from two injected Strings, a Locale provider and the Application.
 * Every get call resolves the two String providers and the Application, then builds a new
 * PaymentSettings instance.
 */
package sqip.internal;

import android.app.Application;

import java.util.Locale;

public final class PaymentSettingsFactory implements dagger.internal.Factory<PaymentSettings> {
    private final javax.inject.Provider<Application> applicationProvider;
    /**
     * Both String providers have the same type, so the component wiring decides which binding
     * feeds each one, and swapping them would still compile.
     */
    private final javax.inject.Provider<String> firstStringProvider;
    private final javax.inject.Provider<Locale> localeProvider;
    private final javax.inject.Provider<String> secondStringProvider;

    /**
     * The parameters come in this order: first string, locale, application, second string. create
     * and provideInstance keep this order, and it matches the PaymentSettings constructor call.
     */
    public PaymentSettingsFactory(javax.inject.Provider<String> firstStringProvider, javax.inject.Provider<Locale> localeProvider, javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<String> secondStringProvider) {
        this.firstStringProvider = firstStringProvider;
        this.localeProvider = localeProvider;
        this.applicationProvider = applicationProvider;
        this.secondStringProvider = secondStringProvider;
    }

    public static PaymentSettingsFactory create(javax.inject.Provider<String> firstStringProvider, javax.inject.Provider<Locale> localeProvider, javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<String> secondStringProvider) {
        return new PaymentSettingsFactory(firstStringProvider, localeProvider, applicationProvider, secondStringProvider);
    }

    /**
     * The three resolved values are fetched left to right, first string, then application, then
     * second string, on every call.
     */
    public static PaymentSettings provideInstance(javax.inject.Provider<String> firstStringProvider, javax.inject.Provider<Locale> localeProvider, javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<String> secondStringProvider) {
        // The locale provider itself is handed over, not a resolved locale.
        return new PaymentSettings(firstStringProvider.get(), localeProvider, applicationProvider.get(), secondStringProvider.get());
    }

    @Override
    public PaymentSettings get() {
        return provideInstance(this.firstStringProvider, this.localeProvider, this.applicationProvider, this.secondStringProvider);
    }
}
