package app.belvovik.messaging;

import static app.belvovik.messaging.UrlUtils.logDebugError;
import static app.control.util.LogLevel.ERROR;
import static app.control.util.LogTag.CONN_TAG;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import app.control.messages.Bundle2;
import app.control.messages.SettingsFlags;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.UUID;

/**
 * Creates the websocket to the colocation server and adds the device capabilities to outgoing bundles.
 */
public class ConnectionFactory {

    public static final int CONNECT_TIMEOUT = 10000;

    public static WebSocket create(Uri serverUri, UUID deviceId, Context context) throws URISyntaxException {
        try {
            return new WebSocketFactory()
                    .setConnectionTimeout(CONNECT_TIMEOUT)
                    .createSocket(UrlUtils.buildSocketUri(serverUri, deviceId, context));
        } catch (IOException e) {
            logDebugError(ERROR, CONN_TAG.value, "Failed to create socket", e);
            return null;
        }
    }

    /**
     * Adds the device capabilities to the bundle when they differ from the ones last sent.
     */
    public static void applySettings(Bundle2.Builder bundle, NotificationPrefs settings, Context context) {
        PackageManager packageManager = context.getPackageManager();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        boolean bluetooth = adapter != null && adapter.isEnabled();
        boolean bluetoothLe = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        boolean wifi = wifiManager != null && wifiManager.isWifiEnabled();
        boolean wifiRtt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_RTT);
        boolean location = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean stepCounter = sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
        boolean deviceIdle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager.isDeviceIdleMode();

        if (Boolean.valueOf(bluetooth).equals(settings.flagOne) && Boolean.valueOf(bluetoothLe).equals(settings.flagTwo)
                && Boolean.valueOf(wifi).equals(settings.flagThree) && Boolean.valueOf(wifiRtt).equals(settings.flagFour)
                && Boolean.valueOf(location).equals(settings.flagFive) && Boolean.valueOf(stepCounter).equals(settings.flagSix)
                && Boolean.valueOf(deviceIdle).equals(settings.flagSeven)) {
            return;
        }
        settings.flagOne = bluetooth;
        settings.flagTwo = bluetoothLe;
        settings.flagThree = wifi;
        settings.flagFour = wifiRtt;
        settings.flagFive = location;
        settings.flagSix = stepCounter;
        settings.flagSeven = deviceIdle;

        bundle.setCapabilities(SettingsFlags.newBuilder()
                .setBluetooth(bluetooth)
                .setBluetoothLe(bluetoothLe)
                .setWifi(wifi)
                .setWifiRtt(wifiRtt)
                .setLocation(location)
                .setStepCounter(stepCounter)
                .setDeviceIdle(deviceIdle)
                .build());
    }
}
