package sqip.internal;

import android.app.Application;

import java.util.Locale;

public final class LocaleFactory implements p.b.b<Locale> {
    private final m.a.a_2<Application> applicationProvider;

    public LocaleFactory(m.a.a_2<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static LocaleFactory create(m.a.a_2<Application> applicationProvider) {
        return new LocaleFactory(applicationProvider);
    }

    public static Locale provideInstance(m.a.a_2<Application> applicationProvider) {
        return provideLocale(applicationProvider.get());
    }

    public static Locale provideLocale(Application application) {
        Locale provideLocale = ModuleProviders.provideLocale(application);
        p.b.c.a(provideLocale, "Cannot return null from a non-@Nullable @Provides method");
        return provideLocale;
    }

    @Override
    public Locale get() {
        return provideInstance(this.applicationProvider);
    }
}
