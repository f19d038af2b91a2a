/*
 * Holds the fixed base URLs for the payments API and the PCI connect service.
 */
package sqip.internal;

public final class Endpoints {
    static {
        new Endpoints();
    }

    private Endpoints() {
    }

    public static final String getApiUrl() {
        return "https://api.payments.example";
    }

    public static final String getPciConnectUrl() {
        // Unlike the API URL, this URL ends with a trailing slash.
        return "https://pci-connect.payments.example/";
    }
}
