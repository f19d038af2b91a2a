package sqip.internal;

import android.app.Application;
import android.content.res.Resources;

public final class ResourcesFactory implements p.b.b<Resources> {
    private final m.a.a_2<Application> applicationProvider;

    public ResourcesFactory(m.a.a_2<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ResourcesFactory create(m.a.a_2<Application> applicationProvider) {
        return new ResourcesFactory(applicationProvider);
    }

    public static Resources provideInstance(m.a.a_2<Application> applicationProvider) {
        return provideResources(applicationProvider.get());
    }

    public static Resources provideResources(Application application) {
        Resources provideResources = AndroidModule.provideResources(application);
        p.b.c.a(provideResources, "Cannot return null from a non-@Nullable @Provides method");
        return provideResources;
    }

    @Override
    public Resources get() {
        return provideInstance(this.applicationProvider);
    }
}
