package net.pelvevik.androidcolocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;

import app.belvovik.messaging.ConnectorThread;
import app.control.messages.Bundle2;
import app.control.messages.Sample;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.belvovik.server.BelvovikServer;
import net.pelvevik.androidcolocator.service.BelvoVikService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The colocation SDK as CrowdLocationManager drives it (BelvoVik.start, addAlias, stop), against the
 * stand-in colocation cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class BelvoVikTest {
    private static final String BEACON_UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private final Application app = RuntimeEnvironment.getApplication();
    private BelvovikServer server;
    private ServiceController<BelvoVikService> service;

    @Before
    public void grantPermissions() {
        // what the app asks the user for and declares
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // a device always has one
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Robolectric's default network info has no type name
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (BelvoVik.instance() != null) {
            BelvoVik.instance().stop();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** BelvoVik.start as CrowdLocationManager calls it; the test plays the system that runs and binds the service. */
    private ConnectorThread start() {
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BelvoVikService.class));
        BelvoVik.start(app, "testkey");
        BelvoVik.instance().addAlias("gc_user_id", "user-42");

        Intent started = shadowOf(app).getNextStartedService();
        while (started.getComponent() == null) { // the app's start asks Google Play services for the ad id first
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(BelvoVikService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(BelvoVikService.class, started).create().startCommand(0, 1);
        BelvoVik.instance().serviceConnection.onServiceConnected(started.getComponent(), service.get().onBind(started));
        return service.get().connectorThread;
    }

    @Test
    public void beaconSightingReachesTheServer() throws Exception {
        server = new BelvovikServer("testkey", Collections.singletonList(BEACON_UUID), 10000, 1000).start();
        ConnectorThread connector = start();

        // the server's scan settings start a filtered scan
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        await(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        assertEquals("android", server.connections.get(0).get("os"));
        ScanCallback callback = shadowOf(scanner).getScanCallbacks().iterator().next();

        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, iBeacon(BEACON_UUID, 7, 1234, -61));
        await(() -> connector.messageCache.getSize() >= 1);
        // the batch goes out at the flush interval
        shadowOf(connector.getLooper()).idleFor(Duration.ofMillis(connector.flushInterval));

        List<Bundle2> batches = new ArrayList<>();
        while (batches.isEmpty() || batches.get(batches.size() - 1).getRecords().isEmpty()) {
            batches.add(server.received.poll(10, TimeUnit.SECONDS));
        }
        Sample sighting = batches.get(batches.size() - 1).getRecords().get(0);
        assertEquals(BEACON_UUID, sighting.getData());
        assertEquals(7, sighting.getSequence());
        assertEquals(1234, sighting.getOffset());
        assertEquals(-61, sighting.delta);
        // the alias went out with the first batch after connecting
        assertEquals("gc_user_id", batches.get(0).getTags().get(0).name_);
        assertEquals("user-42", batches.get(0).getTags().get(0).description_);
    }

    @Test
    public void reconnectsWithItsDeviceIdAfterTheConnectionDrops() throws Exception {
        server = new BelvovikServer("testkey", Collections.singletonList(BEACON_UUID), 10000, 1000).start();
        ConnectorThread connector = start();
        await(() -> connector.deviceId != null && connector.connected);
        assertFalse(server.connections.get(0).containsKey("id"));

        server.dropConnections();
        await(() -> connector.heartbeat.reconnectPending);
        shadowOf(connector.getLooper()).idleFor(Duration.ofMillis(connector.heartbeat.retryDelay));

        await(() -> server.connections.size() == 2);
        assertEquals(connector.deviceId.toString(), server.connections.get(1).get("id"));
        assertEquals(connector.deviceId.toString(), BelvoVik.instance().getDeviceId());
    }

    @Test
    public void cacheIsWipedAfterADayWithoutConnection() throws Exception {
        // no server: every attempt fails, the alias stays in the cache
        ConnectorThread connector = start();
        await(() -> connector.heartbeat != null && connector.heartbeat.firstFailureTime != null
                && connector.messageCache.getSize() == 1);

        connector.heartbeat.firstFailureTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23);
        fireReconnectAlarm(connector);
        assertEquals(1, connector.messageCache.getSize());
        assertFalse(connector.heartbeat.daemonStopped);

        connector.heartbeat.firstFailureTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25);
        fireReconnectAlarm(connector);
        assertTrue(connector.heartbeat.daemonStopped);
        assertEquals(0, connector.messageCache.getSize());
        connector.messageCache.countValid = false;
        connector.messageCache.cacheEmpty = false;
        assertEquals(0, connector.messageCache.getSize());
    }

    /** Past the short handler delays the reconnect falls back to the alarm; the test then fires it as the system would. */
    private void fireReconnectAlarm(ConnectorThread connector) throws Exception {
        connector.heartbeat.retryDelay = Math.max(connector.heartbeat.retryDelay, 2000);
        connector.heartbeat.reconnect();
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static ScanResult iBeacon(String uuid, int major, int minor, int rssi) {
        UUID id = UUID.fromString(uuid);
        ByteBuffer record = ByteBuffer.allocate(30)
                .put(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) 0xC5);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record.array()), rssi, SystemClock.elapsedRealtimeNanos());
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
