package sqip.internal;

public final class PciUrlFactory implements p.b.b<String> {
    private static final PciUrlFactory INSTANCE = new PciUrlFactory();

    public static String provideNonNullPciUrl() {
        String pciConnectUrl = Endpoints.getPciConnectUrl();
        p.b.c.a(pciConnectUrl, "Cannot return null from a non-@Nullable @Provides method");
        return pciConnectUrl;
    }

    public static String providePciUrl() {
        return provideNonNullPciUrl();
    }

    public static PciUrlFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public String get() {
        return providePciUrl();
    }
}
