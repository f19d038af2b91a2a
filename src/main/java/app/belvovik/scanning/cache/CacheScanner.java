package app.belvovik.scanning.cache;

import static app.belvovik.messaging.UrlUtils.logDebug;
import static app.control.util.LogLevel.WARN;
import static app.control.util.LogTag.CONN_TAG;
import static app.control.util.MessageType.LOCATION;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.belvovik.messaging.ConnectorThread;
import app.control.messages.Sample2;

/**
 * Picks up the location fixes other apps obtain (the passive provider's cached fixes) and queues
 * their motion data as LOCATION messages.
 */
public class CacheScanner implements LocationListener {
    public static final long MIN_INTERVAL = 60000L;

    public final Context context;
    public final ConnectorThread connectorThread;
    public final LocationManager locationManager;

    public CacheScanner(Context context, ConnectorThread connectorThread) {
        this.context = context;
        this.connectorThread = connectorThread;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, MIN_INTERVAL, 0f, this,
                    connectorThread.getLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            logDebug(WARN, CONN_TAG.value, "Passive location not available");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Sample2.Builder sample = Sample2.DEFAULT_INSTANCE.toBuilder()
                .setTimestamp(location.getTime());
        if (location.hasSpeed()) sample.setSpeed(location.getSpeed());
        if (location.hasBearing()) sample.setHeading(location.getBearing());
        if (location.hasAltitude()) sample.setAltitude(location.getAltitude());
        if (location.hasAccuracy()) sample.setAccuracy(location.getAccuracy());
        Handler handler = connectorThread.handler;
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, LOCATION.value, sample.build()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }
}
