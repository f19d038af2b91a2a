package app.control.util;

/**
 * Log tags of the colocation SDK, and the names of its stored preferences.
 */
public enum LogTag {
    CONN_TAG("Connector"),
    SOCKET_TAG("Socket"),
    CACHE("MessageCache"),
    RECONN_TAG("Reconnector"),
    COLO_TAG("BelvoVik"),
    WIFI_TAG("WifiScanner"),
    BT_OBSERVER_TAG("BluetoothObserver"),
    BT_ADVERTISER_TAG("BluetoothAdvertiser"),
    // SharedPreferences file and keys
    PREFERENCE_FILE("net.pelvevik.androidcolocator.settings"),
    BELVOVIK_ID("belvovik_id"),
    URI("uri"),
    NOTIFICATION_TEXT("notification_text"),
    NOTIFICATION_ICON("notification_icon"),
    NOTIFICATION_CHANNEL_ID("notification_channel_id");

    public final String value;

    LogTag(String value) {
        this.value = value;
    }
}
