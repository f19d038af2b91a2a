/*
 * Hands Dagger the Application obtained from AndroidModule through one shared, stateless factory
 * instance. get, provideApplication and provideNonNullApplication all lead to the same
 * null-checked lookup, which runs again on every call.
 */
package sqip.internal;

import android.app.Application;

public final class ApplicationFactory implements dagger.internal.Factory<Application> {
    private static final ApplicationFactory INSTANCE = new ApplicationFactory();

    public static Application provideNonNullApplication() {
        Application provideApplication = AndroidModule.provideApplication();
        // A null Application from AndroidModule fails here with a NullPointerException before it
        // can reach any dependent.
        dagger.internal.Preconditions.checkNotNull(provideApplication, "Cannot return null from a non-@Nullable @Provides method");
        return provideApplication;
    }

    public static Application provideApplication() {
        return provideNonNullApplication();
    }

    public static ApplicationFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Application get() {
        return provideApplication();
    }
}
