/*
 * Produces a String derived from the injected Application by ModuleProviders. get resolves the
 * Application provider and passes the result to provideApplicationString, which null-checks the
 * module's answer. The call path is get, then provideInstance, then provideApplicationString, then
 * the module.
 */
package sqip.internal;

import android.app.Application;

public final class ApplicationStringFactory implements dagger.internal.Factory<String> {
    private final javax.inject.Provider<Application> applicationProvider;

    public ApplicationStringFactory(javax.inject.Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationStringFactory create(javax.inject.Provider<Application> applicationProvider) {
        return new ApplicationStringFactory(applicationProvider);
    }

    /**
     * The provider and the module are called on each invocation, and no String is cached between
     * calls.
     */
    public static String provideInstance(javax.inject.Provider<Application> applicationProvider) {
        return provideApplicationString(applicationProvider.get());
    }

    public static String provideApplicationString(Application application) {
        String provideApplicationString = ModuleProviders.provideApplicationString(application);
        // A null String from the module raises a NullPointerException with this message.
        dagger.internal.Preconditions.checkNotNull(provideApplicationString, "Cannot return null from a non-@Nullable @Provides method");
        return provideApplicationString;
    }

    @Override
    public String get() {
        return provideInstance(this.applicationProvider);
    }
}
