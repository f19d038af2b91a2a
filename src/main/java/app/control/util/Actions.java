package app.control.util;

/**
 * Broadcast actions of the colocation SDK.
 */
public enum Actions {
    BROADCAST_ACTION_STATS("net.pelvevik.androidcolocator.STATS"),
    ACTION_RECONNECT("net.pelvevik.androidcolocator.RECONNECT");

    public final String value;

    Actions(String value) {
        this.value = value;
    }
}
