package sqip.internal;

import com.squareup.moshi.Moshi;

public final class MoshiFactory implements p.b.b<Moshi> {
    private static final MoshiFactory INSTANCE = new MoshiFactory();

    public static Moshi provideNonNullMoshi() {
        Moshi provideMoshi = ModuleProviders.provideMoshi();
        p.b.c.a(provideMoshi, "Cannot return null from a non-@Nullable @Provides method");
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
