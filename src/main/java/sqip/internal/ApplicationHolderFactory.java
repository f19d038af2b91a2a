package sqip.internal;

import android.app.Application;

public final class ApplicationHolderFactory implements p.b.b<ApplicationHolder> {
    private final m.a.a_2<Application> applicationProvider;

    public ApplicationHolderFactory(m.a.a_2<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationHolderFactory create(m.a.a_2<Application> applicationProvider) {
        return new ApplicationHolderFactory(applicationProvider);
    }

    public static ApplicationHolder createInstance(m.a.a_2<Application> applicationProvider) {
        return new ApplicationHolder(applicationProvider.get());
    }

    @Override
    public ApplicationHolder get() {
        return createInstance(this.applicationProvider);
    }
}
