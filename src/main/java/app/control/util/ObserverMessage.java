package app.control.util;

/**
 * Messages handed to the observers (scanners and advertiser) through their handlers.
 */
public enum ObserverMessage {
    BT_SETTINGS_MESSAGE(101),
    BT_TRIGGER_ON(102),
    BT_TRIGGER_OFF(103),
    STOP_BT(104),
    STOP_ALL(105);

    public final int value;

    ObserverMessage(int value) {
        this.value = value;
    }
}
