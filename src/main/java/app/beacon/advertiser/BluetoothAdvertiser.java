/*
 * Turns settings lists received as handler messages into beacon advertisements, each keyed by a
 * fresh random UUID, and cycles each one on and off with delayed handler messages. A different
 * list stops everything and validates the list, then for each item either starts advertising at
 * once or schedules a first BT_TRIGGER_ON. Each ON or OFF then schedules its opposite through
 * scheduleNextToggle. The advertisements map and currentSettings are the shared state, and every
 * message is handled on the looper thread the handler was built on.
 */
package app.beacon.advertiser;

import app.belvovik.messaging.ConnectorThread;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.control.messages.ItemList2;
import app.control.messages.PowerSettings;

import app.control.util.ObserverMessage;

import e.a.a.observer.Observer;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconTransmitter;

import static app.control.util.ClockUtils.currentTimeMillis;
import static app.control.util.LogLevel.ERROR;
import static app.control.util.LogLevel.INFO;
import static app.control.util.LogLevel.VERBOSE;
import static app.control.util.LogLevel.WARN;
import static app.control.util.LogTag.BT_ADVERTISER_TAG;
import static app.control.util.ObserverMessage.BT_SETTINGS_MESSAGE;
import static app.control.util.ObserverMessage.BT_TRIGGER_OFF;
import static app.control.util.ObserverMessage.BT_TRIGGER_ON;
import static app.control.util.ObserverMessage.STOP_ALL;
import static app.control.util.ObserverMessage.STOP_BT;
import static app.belvovik.messaging.UrlUtils.logDebug;

/**
 * This class reacts to handler messages to enter or exit advertising mode
 */
public class BluetoothAdvertiser implements Handler.Callback, Observer {

    public final Context context;
    /**
     * Keyed by the UUID string that delayed trigger messages carry, so clearing the map makes any
     * trigger still in flight find nothing and do nothing.
     */
    public final Map<String, ActiveAdvertisement> advertisements = new HashMap<>();

    public final BluetoothAdapter bluetoothAdapter;

    public final Handler handler;

    public final ConnectorThread bleManager;
    /**
     * The last list received is stored before it is validated, so the same list sent again, valid
     * or not, is ignored.
     */
    public ItemList2 currentSettings;

    public BluetoothAdvertiser(Context context, ConnectorThread connectorManager) {
        // Handler(Callback) binds to the constructing thread's looper, so this object must be
        // created on a thread that has one, and every message goes to handleMessage.
        handler = new Handler(this);
        bleManager = connectorManager;
        this.context = context;
        bleManager.listeners.add(this);

        // BluetoothManager is only available from API 18, so older releases use the default
        // adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager btManager =
                    (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = btManager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        logDebug(VERBOSE, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser Initialized");
    }

    /**
     * This handler manages transitions between sleep/advertise mode
     */
    public final void scheduleToggle(final long duration, final String advertisementId, final boolean advertising) {
        logDebug(VERBOSE, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser Settings handler for: " + duration + " ms");

        // The runnable does not act by itself; it sends a trigger message so the state change
        // passes through handleMessage's checks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    return;
                }

                final ObserverMessage msgType = advertising ? BT_TRIGGER_ON : BT_TRIGGER_OFF;
                handler.sendMessage(Message.obtain(handler, msgType.value, advertisementId));
            }
        }, duration);
    }

    public void destroy() {
        logDebug(INFO, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser Destroy Called");
        this.stopScan2();
    }

    public final void stopAllBeaconAdvertising() {
        try {
            logDebug(INFO, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser stopAllBeaconAdvertising Called");
            if (handler != null) {
                try {
                    // Queued trigger messages are removed here, and a toggle that still fires
                    // later finds its UUID gone once the map is cleared below.
                    handler.removeMessages(BT_TRIGGER_ON.value);
                    handler.removeMessages(BT_TRIGGER_OFF.value);
                } catch (Exception e) {
                }
            }
            for (final ActiveAdvertisement advertisement : advertisements.values()) {
                advertisement.transmitter.stopAdvertising();
            }
            advertisements.clear();
        } catch (Exception e) {
            logDebug(WARN, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser failed to stop all beacon advertising");
        }
    }

    /**
     * Every message is reported as handled, including ones it does not recognise.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == BT_SETTINGS_MESSAGE.value) {
            logDebug(VERBOSE, BT_ADVERTISER_TAG.value, "BluetoothSettings received");

            ItemList2 newSettings = (ItemList2) msg.obj;

            // equals compares the whole list, so one changed item restarts every advertisement
            // under new UUIDs.
            if (newSettings.equals(currentSettings)) {
                logDebug(VERBOSE, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser found identical settings");
            } else {
                logDebug(VERBOSE, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser found different settings");
                currentSettings = newSettings;
                stopAllBeaconAdvertising();
                try {
                    logDebug(INFO, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser startAllBeaconAdvertising called");

                    // Invalid settings, Android below 5.0 or a disabled adapter leave nothing
                    // advertising, because everything was already stopped above.
                    if (!BeaconFactory.hasValidSettings(currentSettings, context)) {
                        return true;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        return true;
                    }
                    if (!bluetoothAdapter.isEnabled()) {
                        return true;
                    }
                    advertisements.clear();
                    for (final PowerSettings settings : currentSettings.items_) {
                        final Beacon beacon = BeaconFactory.createBeacon(settings, context);
                        final BeaconTransmitter transmitter = BeaconFactory.createTransmitter(settings, context);
                        final String uuid = UUID.randomUUID().toString();
                        // The constructor order puts idleTimeoutMs in startTime, maxRuntimeMs in
                        // offDuration and sampleIntervalMs in syncInterval, which is what
                        // scheduleNextToggle later reads.
                        final ActiveAdvertisement advertisement = new ActiveAdvertisement(transmitter, beacon, settings.idleTimeoutMs, settings.maxRuntimeMs, settings.sampleIntervalMs, settings);

                        // The entry is stored before the scheduling checks, so an item skipped
                        // below stays in the map without ever advertising.
                        advertisements.put(uuid, advertisement);

                        if (settings.hasSampleInterval()) {
                            if (!settings.hasIdleTimeout() || settings.idleTimeoutMs == 0l || !settings.hasMaxRuntime() || settings.maxRuntimeMs == 0l) {
                                logDebug(WARN, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser Not starting because a synced adv didn't have off and on");
                                continue;
                            }
                            // sampleIntervalMs is the reference time and on plus off is the
                            // period. With reference 1,000, max 2,000, idle 3,000 and now 12,500,
                            // 11,500 % 5,000 = 1,500, so the first start comes 3,500 ms later, at
                            // 16,000.
                            final long powerTime = BeaconFactory.computeNextDelay(settings.sampleIntervalMs, settings.maxRuntimeMs + settings.idleTimeoutMs, context);
                            scheduleToggle(powerTime, uuid, true);
                        } else if (settings.hasIdleTimeout() && settings.idleTimeoutMs != 0l && settings.hasMaxRuntime() && settings.maxRuntimeMs != 0l) {
                            scheduleToggle(settings.maxRuntimeMs, uuid, true);
                        } else {
                            // Power time is 0
                            final ActiveAdvertisement same = advertisements.get(uuid);
                            // With either duration missing or zero, the advertisement starts now
                            // and no toggle is scheduled, so it runs until it is stopped.
                            same.transmitter.startAdvertising(same.beacon);
                            same.advertising = true;
                            advertisements.put(uuid, same);
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the loop, so later items are never created while earlier
                    // ones keep their state.
                    logDebug(WARN, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser failed to start all beacon advertising");
                }
            }
        } else if (msg.what == BT_TRIGGER_ON.value) {
            ActiveAdvertisement previous = advertisements.get(msg.obj);
            // An unknown UUID, such as one cleared since its toggle was posted, is ignored, and an
            // entry that is already active is not started twice.
            if (previous == null || previous.isActive()) {
                return true;
            }
            // Returning here schedules nothing further, so a disabled adapter ends this entry's
            // cycle.
            if (!bluetoothAdapter.isEnabled()) {
                return true;
            }
            logDebug(INFO, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser Starting Advertisement for: " + previous.beacon + " at: " + currentTimeMillis(context));

            // With extras, the identifier is recomputed from the clock on each start, so it
            // follows the current time window instead of reusing the beacon built at setup.
            if (previous.settings.hasExtras()) {
                try {
                    Beacon modifiedBeacon = new Beacon.Builder()
                            .setId1(BeaconFactory.computeEncryptedId(previous.settings.getExtras(), context))
                            .setManufacturer(0x004c)
                            .setTxPower(BeaconFactory.getTxPowerDbm(previous.settings))
                            .build();
                    previous.transmitter.startAdvertising(modifiedBeacon);
                } catch (GeneralSecurityException e) {
                    // A crypto failure is only logged; the entry is still marked active and its
                    // stop is still scheduled.
                    logDebug(ERROR, BT_ADVERTISER_TAG.value, e.toString());
                }
            } else {
                previous.transmitter.startAdvertising(previous.beacon);
            }
            previous.advertising = true;
            // the current time is read here but not stored
            currentTimeMillis(context);
            advertisements.put((String) msg.obj, previous);

            scheduleNextToggle(previous, msg.obj.toString(), true);
        } else if (msg.what == BT_TRIGGER_OFF.value) {
            ActiveAdvertisement previous = advertisements.get(msg.obj);
            if (previous == null || !previous.isActive()) {
                return true;
            }
            if (!bluetoothAdapter.isEnabled()) {
                return true;
            }
            // Mirrors the start path: it stops the transmitter, marks the entry idle and schedules
            // the next BT_TRIGGER_ON.
            logDebug(INFO, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser Stopping Advertisement");
            previous.transmitter.stopAdvertising();
            previous.advertising = false;
            advertisements.put((String) msg.obj, previous);

            scheduleNextToggle(previous, msg.obj.toString(), false);
        } else if (msg.what == STOP_BT.value || msg.what == STOP_ALL.value) {
            stopScan2();
        }

        return true;
    }

    /**
     * Without a sync interval, both the on and the off phase last offDuration, which holds
     * maxRuntimeMs, for example 2,000 ms each.
     */
    public final void scheduleNextToggle(final ActiveAdvertisement advertisement, final String uuid, final boolean advertising) {
        final Long syncInterval = advertisement.syncInterval;
        final long delay;
        if (syncInterval != null) {
            long startTime;
            if (advertising) {
                startTime = advertisement.startTime;
            } else {
                startTime = advertisement.startTime + advertisement.offDuration;
            }
            // syncInterval is the reference time, and the period is startTime after a start or
            // startTime + offDuration after a stop. With sync 1,000, start 3,000 and off 2,000, a
            // start at 16,000 gives 15,000 % 3,000 = 0, so the stop comes at 19,000, then 18,000 %
            // 5,000 = 3,000 brings the next start at 21,000.
            delay = BeaconFactory.computeNextDelay(syncInterval, startTime, context);
        } else {
            delay = advertisement.offDuration;
        }
        scheduleToggle(delay, uuid, !advertising);
    }

    @Override
    public void stopScan2() {
        logDebug(INFO, BT_ADVERTISER_TAG.value, "Bluetooth Advertiser Stop Called");
        this.stopAllBeaconAdvertising();
        // Unlike stopAllBeaconAdvertising, this also drops posted runnables, so no stale toggle
        // fires later.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hands out the handler so that messages sent to it reach handleMessage.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }
}
