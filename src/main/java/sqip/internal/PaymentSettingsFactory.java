package sqip.internal;

import android.app.Application;

import java.util.Locale;

public final class PaymentSettingsFactory implements p.b.b<PaymentSettings> {
    private final m.a.a_2<Application> applicationProvider;
    private final m.a.a_2<String> firstStringProvider;
    private final m.a.a_2<Locale> localeProvider;
    private final m.a.a_2<String> secondStringProvider;

    public PaymentSettingsFactory(m.a.a_2<String> firstStringProvider, m.a.a_2<Locale> localeProvider, m.a.a_2<Application> applicationProvider, m.a.a_2<String> secondStringProvider) {
        this.firstStringProvider = firstStringProvider;
        this.localeProvider = localeProvider;
        this.applicationProvider = applicationProvider;
        this.secondStringProvider = secondStringProvider;
    }

    public static PaymentSettingsFactory create(m.a.a_2<String> firstStringProvider, m.a.a_2<Locale> localeProvider, m.a.a_2<Application> applicationProvider, m.a.a_2<String> secondStringProvider) {
        return new PaymentSettingsFactory(firstStringProvider, localeProvider, applicationProvider, secondStringProvider);
    }

    public static PaymentSettings provideInstance(m.a.a_2<String> firstStringProvider, m.a.a_2<Locale> localeProvider, m.a.a_2<Application> applicationProvider, m.a.a_2<String> secondStringProvider) {
        // The locale provider itself is handed over, not a resolved locale.
        return new PaymentSettings(firstStringProvider.get(), localeProvider, applicationProvider.get(), secondStringProvider.get());
    }

    @Override
    public PaymentSettings get() {
        return provideInstance(this.firstStringProvider, this.localeProvider, this.applicationProvider, this.secondStringProvider);
    }
}
