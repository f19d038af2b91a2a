/*
 * Builds a new ApplicationHolder on every get call, wrapping whatever Application the injected
 * provider returns at that moment.
 */
package sqip.internal;

import android.app.Application;

public final class ApplicationHolderFactory implements dagger.internal.Factory<ApplicationHolder> {
    /**
     * This provider is resolved each time get runs, not when the factory is constructed.
     */
    private final javax.inject.Provider<Application> applicationProvider;

    public ApplicationHolderFactory(javax.inject.Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ApplicationHolderFactory create(javax.inject.Provider<Application> applicationProvider) {
        return new ApplicationHolderFactory(applicationProvider);
    }

    public static ApplicationHolder createInstance(javax.inject.Provider<Application> applicationProvider) {
        // The provider is asked on every call, so repeated calls create separate holder instances.
        return new ApplicationHolder(applicationProvider.get());
    }

    @Override
    public ApplicationHolder get() {
        return createInstance(this.applicationProvider);
    }
}
