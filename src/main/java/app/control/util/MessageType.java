package app.control.util;

/**
 * Types of the messages the SDK queues, caches and sends; the code is the Message.what and is
 * stored in front of each cached message.
 */
public enum MessageType {
    LOCATION(1),
    BLUETOOTH(2),
    IBEACON(3),
    EDDYSTONE(4),
    WIFI(5),
    WIFI_RTT(6),
    STEP(7),
    USER_LOCATION(8),
    LOCATION_REQUEST(9),
    ALIAS(10),
    CLIENT(11),
    CAPABILITY(12),
    MARKER(13);

    public final int value;

    MessageType(int value) {
        this.value = value;
    }

    public static MessageType fromCode(int code) {
        for (MessageType type : values()) {
            if (type.value == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown message type " + code);
    }
}
