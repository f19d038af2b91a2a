/*
 * Obtains Android Resources for the injected Application from AndroidModule and exposes them to
 * Dagger. get resolves the Application and passes it to provideResources, which null-checks
 * AndroidModule's answer. A Resources provider of this type is one of
 * CardEntryActivityControllerFactory's inputs.
 */
package sqip.internal;

import android.app.Application;
import android.content.res.Resources;

public final class ResourcesFactory implements dagger.internal.Factory<Resources> {
    private final javax.inject.Provider<Application> applicationProvider;

    public ResourcesFactory(javax.inject.Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ResourcesFactory create(javax.inject.Provider<Application> applicationProvider) {
        return new ResourcesFactory(applicationProvider);
    }

    public static Resources provideInstance(javax.inject.Provider<Application> applicationProvider) {
        // The Application is resolved from the provider again on each call, and nothing is cached.
        return provideResources(applicationProvider.get());
    }

    public static Resources provideResources(Application application) {
        Resources provideResources = AndroidModule.provideResources(application);
        // A null Resources from AndroidModule fails here with a NullPointerException instead of
        // failing inside a consumer.
        dagger.internal.Preconditions.checkNotNull(provideResources, "Cannot return null from a non-@Nullable @Provides method");
        return provideResources;
    }

    @Override
    public Resources get() {
        return provideInstance(this.applicationProvider);
    }
}
