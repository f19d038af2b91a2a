package com.allevan.android.goevent.goframework.manager;

import static net.pelvevik.androidcolocator.BelvoVikTest.await;
import static net.pelvevik.androidcolocator.BelvoVikTest.iBeacon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import app.belvovik.messaging.ConnectorThread;
import app.control.messages.Bundle2;
import app.control.messages.Sample;

import com.allevan.android.goevent.goframework.evidon.ConsentProvider;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.GlobalScope;

import net.belvovik.server.BelvovikServer;

import net.pelvevik.androidcolocator.BelvoVik;
import net.pelvevik.androidcolocator.service.BelvoVikService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.content.ContentServer;

/**
 * From the app's start: CrowdLocationManager takes the consent to the crowd-location vendor and the app key from
 * the content, and starts the colocation SDK only during the content's crowd-location dates. It reads the wall clock
 * (new Date()): the sample's dates (2020-07-10..12) are past; a content version of the test's own encloses today.
 * One test, as the app's managers are made once per process (a second test would get the first one's).
 */
@RunWith(RobolectricTestRunner.class)
public class CrowdLocationTest {

    @Test
    public void startsWithConsentDuringTheFestivalDatesAndSendsBeaconSightingsToTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the app declares and the user grants
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BelvoVikService.class));
        String beacon = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
        BelvovikServer cloud = new BelvovikServer("testkey", Collections.singletonList(beacon), 10000, 1000).start();
        ContentServer content = AppHost.startContentServer();
        ServiceController<BelvoVikService> service = null;
        try (ActivityController<MainMobileActivity> controller = Robolectric.buildActivity(MainMobileActivity.class).setup()) {
            AppHost.awaitContent(app);
            CrowdLocationManager manager = CrowdLocationManager.getInstance(app);

            // the onboarding's skip keeps only the app's own analytics: no consent to crowd location
            ConsentProvider.Factory.from(app).saveSegmentConsent(GlobalScope.INSTANCE);
            assertFalse(manager.isEnabled());

            // consent to all vendors, onboarding finished (the app then asks CrowdLocationManager to start), but
            // the sample's dates are past: nothing starts
            ConsentProvider.Factory.from(app).saveAllVendors(GlobalScope.INSTANCE);
            assertTrue(manager.isEnabled());
            controller.get().onboardingIsFinished();
            assertNull(BelvoVik.instance());
            assertNull(nextStartedService(app, false));

            // the next content version's dates enclose today: when its update has finished, the app starts the SDK
            content.close();
            content = new ContentServer(festivalToday()).start(443);
            UpdateManager.getInstance(app).sync(true);
            Intent started = nextStartedService(app, true);
            assertNotNull("BelvoVikService not started", started);
            // the system runs the service the app started and binds it; Robolectric's default network info has no
            // type name, which the SDK reports
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            service = Robolectric.buildService(BelvoVikService.class, started).create().startCommand(0, 1);
            BelvoVik.instance().serviceConnection.onServiceConnected(started.getComponent(), service.get().onBind(started));
            ConnectorThread connector = service.get().connectorThread;

            // the cloud's scan settings start a scan; the device sees the beacon
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            await(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
            ScanCallback callback = shadowOf(scanner).getScanCallbacks().iterator().next();
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, iBeacon(beacon, 7, 1234, -61));
            await(() -> connector.messageCache.getSize() >= 1);
            shadowOf(connector.getLooper()).idleFor(Duration.ofMillis(connector.flushInterval));

            Sample sighting = null;
            while (sighting == null) {
                Bundle2 batch = cloud.received.poll(20, TimeUnit.SECONDS);
                assertNotNull("no sighting sent", batch);
                sighting = batch.getRecords().isEmpty() ? null : batch.getRecords().get(0);
            }
            assertEquals(beacon, sighting.getData());
            assertEquals(7, sighting.getSequence());
            assertEquals(1234, sighting.getOffset());
        } finally {
            content.close();
            cloud.stop();
            if (BelvoVik.instance() != null) {
                BelvoVik.instance().stop();
            }
            if (service != null) {
                service.destroy();
            }
        }
    }

    /**
     * Plays the system until the app has started BelvoVikService (returned, not run) or, when not waiting, until no
     * service is left to start: runs each other service the app started.
     */
    private static Intent nextStartedService(Application app, boolean wait) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        int startId = 0;
        do {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent() == null) {
                    continue; // Google Play services' ad id
                }
                if (intent.getComponent().getClassName().equals(BelvoVikService.class.getName())) {
                    return intent;
                }
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (wait && System.currentTimeMillis() < end);
        return null;
    }

    /** The sample content as its next version, with festival (and crowd-location) dates from yesterday to tomorrow. */
    private static Path festivalToday() throws Exception {
        JsonObject content = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/server/content/sample-content.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        content.addProperty("version", content.get("version").getAsInt() + 1);
        for (JsonElement row : content.getAsJsonObject("tables").getAsJsonArray("AppConfiguration")) {
            String key = row.getAsJsonObject().get("config_key").getAsString();
            if (key.endsWith("_date_start")) {
                row.getAsJsonObject().addProperty("value", LocalDate.now().minusDays(1).toString());
            } else if (key.endsWith("_date_end")) {
                row.getAsJsonObject().addProperty("value", LocalDate.now().plusDays(1).toString());
            }
        }
        Path file = Files.createTempFile("content", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
