package net.pelvevik.androidcolocator.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import app.belvovik.messaging.ConnectorThread;
import app.control.messages.TrackingSettings;

import java.util.Collections;
import java.util.UUID;

import net.pelvevik.androidcolocator.LocationCallback;

/**
 * The SDK's service: runs the connector thread (scanners, message cache, websocket) while started.
 */
public class BelvoVikService extends Service {

    public final IBinder binder = new LocalBinder();
    public ConnectorThread connectorThread;

    public class LocalBinder extends Binder {
        public BelvoVikService getService() {
            return BelvoVikService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connectorThread = new ConnectorThread(getApplicationContext(), this);
        connectorThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        final ConnectorThread thread = connectorThread;
        post(new Runnable() {
            @Override
            public void run() {
                thread.disconnect();
            }
        });
        super.onDestroy();
    }

    /**
     * Runs on the connector thread, once it has set itself up.
     */
    public void post(Runnable runnable) {
        new Handler(connectorThread.getLooper()).post(runnable);
    }

    public void setLocationRequest(final LocationCallback callback, final TrackingSettings request) {
        post(new Runnable() {
            @Override
            public void run() {
                connectorThread.requestLocation(request, callback);
            }
        });
    }

    public void setSurveyMode(final boolean on) {
        post(new Runnable() {
            @Override
            public void run() {
                connectorThread.debugMode = on;
            }
        });
    }

    public void addAlias(final String key, final String value) {
        getSharedPreferences("net.pelvevik.androidcolocator", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        post(new Runnable() {
            @Override
            public void run() {
                connectorThread.aliases.put(key, value);
                connectorThread.sendAliases(Collections.singletonMap(key, value));
            }
        });
    }

    public UUID getBelvoVikDeviceId() {
        return connectorThread.deviceId;
    }

    public void sendUserLocation(final double latitude, final double longitude, final double error, final long timestamp) {
        post(new Runnable() {
            @Override
            public void run() {
                connectorThread.sendUserLocation(latitude, longitude, error, timestamp);
            }
        });
    }
}
