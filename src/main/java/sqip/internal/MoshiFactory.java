/*
 * Exposes the Moshi instance built by ModuleProviders through one shared, stateless factory. Every
 * get call goes through the null-checked provideNonNullMoshi.
 */
package sqip.internal;

import com.squareup.moshi.Moshi;

public final class MoshiFactory implements dagger.internal.Factory<Moshi> {
    private static final MoshiFactory INSTANCE = new MoshiFactory();

    public static Moshi provideNonNullMoshi() {
        // The module is called again on each get, so whether the same Moshi is returned each time
        // is up to ModuleProviders.
        Moshi provideMoshi = ModuleProviders.provideMoshi();
        dagger.internal.Preconditions.checkNotNull(provideMoshi, "Cannot return null from a non-@Nullable @Provides method");
        return provideMoshi;
    }

    public static Moshi provideMoshi() {
        return provideNonNullMoshi();
    }

    public static MoshiFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Moshi get() {
        return provideMoshi();
    }
}
