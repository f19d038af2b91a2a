package sqip.internal;

import android.app.Application;

public final class ApplicationStringFactory implements p.b.b<String> {
    private final m.a.a_2<Application> applicationProvider;

    public ApplicationStringFactory(m.a.a_2<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationStringFactory create(m.a.a_2<Application> applicationProvider) {
        return new ApplicationStringFactory(applicationProvider);
    }

    public static String provideInstance(m.a.a_2<Application> applicationProvider) {
        return provideApplicationString(applicationProvider.get());
    }

    public static String provideApplicationString(Application application) {
        String provideApplicationString = ModuleProviders.provideApplicationString(application);
        p.b.c.a(provideApplicationString, "Cannot return null from a non-@Nullable @Provides method");
        return provideApplicationString;
    }

    @Override
    public String get() {
        return provideInstance(this.applicationProvider);
    }
}
