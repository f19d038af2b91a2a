/*
 * Supplies the PCI connect URL from Endpoints to Dagger through one shared, stateless factory,
 * reading and null-checking it again on every get.
 */
package sqip.internal;

public final class PciUrlFactory implements dagger.internal.Factory<String> {
    private static final PciUrlFactory INSTANCE = new PciUrlFactory();

    public static String provideNonNullPciUrl() {
        String pciConnectUrl = Endpoints.getPciConnectUrl();
        // Throws a NullPointerException with this message if Endpoints returns null.
        dagger.internal.Preconditions.checkNotNull(pciConnectUrl, "Cannot return null from a non-@Nullable @Provides method");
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
