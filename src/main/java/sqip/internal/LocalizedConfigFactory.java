package sqip.internal;

import java.util.Locale;

public final class LocalizedConfigFactory implements p.b.b<LocalizedConfig> {
    private final m.a.a_2<Locale> localeProvider;
    private final m.a.a_2<String> stringProvider;

    public LocalizedConfigFactory(m.a.a_2<String> stringProvider, m.a.a_2<Locale> localeProvider) {
        this.stringProvider = stringProvider;
        this.localeProvider = localeProvider;
    }

    public static LocalizedConfigFactory create(m.a.a_2<String> stringProvider, m.a.a_2<Locale> localeProvider) {
        return new LocalizedConfigFactory(stringProvider, localeProvider);
    }

    public static LocalizedConfig provideInstance(m.a.a_2<String> stringProvider, m.a.a_2<Locale> localeProvider) {
        return new LocalizedConfig(stringProvider.get(), localeProvider.get());
    }

    @Override
    public LocalizedConfig get() {
        return provideInstance(this.stringProvider, this.localeProvider);
    }
}
