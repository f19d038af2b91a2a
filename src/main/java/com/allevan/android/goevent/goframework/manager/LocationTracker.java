/*
 * Keeps one shared tracker that follows the device location through the platform LocationManager
 * and hands each fix or status code to registered callbacks. Callers register through the
 * permission manager, and addCallback starts provider updates for the first listener only. Fixes
 * are kept only when isBetterLocation prefers them over the current one. A built-in default
 * callback waits for a fix accurate to 130 m, logs the nearest cached venue within 65 m as an
 * analytics event, then unregisters itself. Distances from the last fix to a point are turned into
 * buckets and text for display.
 */
package com.allevan.android.goevent.goframework.manager;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.binding.PermissionManager;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.data.ContentCache;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationTracker implements ManagerFlushable, LocationListener {

    /**
     * Minimum time between updates passed to requestLocationUpdates, together with a 10 m minimum
     * distance.
     */
    private static final long locationIntervalMs = TimeConstants.SECOND_MILLIS * 15;
    /**
     * After this delay, timeoutRunnable drops the default callback even if no usable fix arrived.
     */
    private static final long timeoutMs = TimeConstants.SECOND_MILLIS * 30;
    /**
     * requestLocation skips a new non-forced request while the previous one is younger than this.
     */
    private static final long staleThresholdMs = TimeConstants.MINUTE_MILLIS * 30;

    private static LocationTracker instance;

    /**
     * -1 means no request has been made yet, so the first non-forced request always goes ahead.
     */
    private long lastRequestTime = -1;
    private final LocationManager locationManager;
    /**
     * Best fix so far; it is replaced only when isBetterLocation prefers the new one, and cleared
     * when its provider is disabled.
     */
    private Location lastLocation;

    /**
     * Weak, so the singleton does not keep an activity alive; get() may return null once the
     * activity is gone.
     */
    private WeakReference<FragmentActivity> activityRef = new WeakReference<>(null);

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that first builds the instance.
     */
    private Handler handler = new Handler();

    private LocationCallback2 defaultCallback;

    /**
     * Copy-on-write, so dispatchLocation iterates a snapshot and callbacks may remove themselves
     * during dispatch.
     */
    private CopyOnWriteArrayList<LocationCallback2> callbacks = new CopyOnWriteArrayList<>();

    /**
     * The default callback gets the application context, so venue logging does not depend on the
     * caller's activity.
     */
    private LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        initDefaultCallback(context.getApplicationContext());
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            removeCallback(defaultCallback);
        }
    };

    /**
     * Adds the listener, then delivers a status or the best known fix to all listeners at once.
     */
    private void addCallback(LocationCallback2 callback) {

        // Measured before the add, so provider updates are requested only when the list goes from
        // empty to one, and never twice for one listener set.
        boolean requestUpdate = callbacks.size() == 0;

        // addIfAbsent ignores a listener that is already registered.
        callbacks.addIfAbsent(callback);

        // We need to filter passive location.
        List<String> providers = locationManager.getProviders(false);
        // getProviders(false) also lists disabled providers; only the passive one is dropped.
        providers.remove(LocationManager.PASSIVE_PROVIDER);

        // With no other provider at all, every listener gets 1025 with a null location.
        if (providers.size() == 0) {
            dispatchLocation(1025, null);
            return;
        }

        boolean providedLocation = false;
        boolean hasProviderEnabled = false;

        for (String provider : providers) {
            hasProviderEnabled = locationManager.isProviderEnabled(provider) || hasProviderEnabled;

            // Try to set the last location if possible.
            if (!providedLocation) {
                Location loc = locationManager.getLastKnownLocation(provider);
                if (loc != null && isBetterLocation(loc, lastLocation)) {
                    lastLocation = loc;
                    providedLocation = true;
                }
            }

            if (requestUpdate) {
                locationManager.requestLocationUpdates(provider, locationIntervalMs, 10, this);
            }
        }

        // 1027 carries a location; 1026 and 1025 are sent with null.
        if (lastLocation != null) {
            dispatchLocation(1027, lastLocation);
        } else if (!providedLocation) {
            dispatchLocation(1026, null);
        } else if (hasProviderEnabled) {
            dispatchLocation(1026, null);
        } else {
            // Otherwise we assume there is no provider "available"
            dispatchLocation(1025, null);
        }
    }

    /**
     * Non-forced, so it does nothing if the last request is under 30 minutes old.
     */
    public void refreshLocation() {
        requestLocation(false);
    }

    @Override
    public void onLocationChanged(Location location) {
        // An update that isBetterLocation rejects is dropped without notifying anyone.
        if (isBetterLocation(location, lastLocation)) {
            lastLocation = location;
            dispatchLocation(1027, location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
        // A newly enabled provider triggers a permission request that may show a rationale, and
        // only then reads that provider's cached fix.
        PermissionManager.getInstance(activityRef.get()).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, true, new PermissionManager.RationaleCallback(PermissionManager.PermissionType.LOCATION) {

            @Override
            public void onRequestPermissions() {
                loadLastKnownLocation(provider);
            }
        });
    }

    @Override
    public void onProviderDisabled(String provider) {

        // Ignore a provider other than the one of the last location.
        if (provider != null && lastLocation != null && !provider.equals(lastLocation.getProvider()))
            return;

        lastLocation = null;

        dispatchLocation(1025, null);
    }

    /**
     * Same as getInstance.
     */
    public static LocationTracker from(Context context) {
        return getInstance(context);
    }

    /**
     * Creates the instance lazily from the first context given; every later FragmentActivity
     * argument replaces the weak activity reference.
     */
    public static LocationTracker getInstance(Context context) {

        if (instance == null) {
            instance = new LocationTracker(context);
        }

        if (context instanceof FragmentActivity) {
            instance.activityRef = new WeakReference<FragmentActivity>((FragmentActivity) context);
        }

        return instance;
    }

    /**
     * Removing the last listener stops provider updates, but only on the granted path of the
     * permission callback.
     */
    public void removeCallback(LocationCallback2 callback) {

        callbacks.remove(callback);

        if (callbacks.size() == 0) {
            PermissionManager.getInstance(activityRef.get()).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, false, new PermissionManager.PermissionCallback(PermissionManager.PermissionType.LOCATION) {
                @Override
                public void onRequestPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
                    locationManager.removeUpdates(LocationTracker.this);
                }

                @Override
                public void onRequestPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {

                }

                @Override
                public void moreExplanationsNeeded(String permission, int requestCode) {

                }
            });
        }
    }

    private void initDefaultCallback(final Context context) {

        if (defaultCallback == null) {
            defaultCallback = new LocationCallback2() {
                @Override
                public void onLocationUpdate(int state, Location location) {

                    // A fix worse than 130 m is ignored, so the callback stays registered until a
                    // better fix, a 1025 status or the timeout.
                    if (state == 1027) {

                        if (location == null || location.getAccuracy() > 130.0f) {
                            return;
                        }

                        // Unregister before logging so one request logs at most once.
                        removeCallback(this);
                        logNearestVenue(context, location);
                    } else if (state == 1025) {
                        removeCallback(this);
                    }
                }
            };
        }
    }

    /**
     * Registers the default callback and schedules its timeout; a request skipped by the staleness
     * check posts nothing.
     */
    private void requestLocation(boolean forceRequest) {

        // Example: a request made 10 minutes ago gives lastRequestTime + 30 min in the future, so
        // a non-forced call returns early.
        if (!forceRequest && lastRequestTime != -1 && lastRequestTime + staleThresholdMs >= System.currentTimeMillis()) {
            // We don't need to request a new location.
            return;
        }

        lastRequestTime = System.currentTimeMillis();

        registerCallback(defaultCallback);

        handler.postDelayed(timeoutRunnable, timeoutMs);
    }

    /**
     * The listener is added only after the permission manager calls onRequestPermissions.
     */
    public void registerCallback(final LocationCallback2 callback) {

        PermissionManager.getInstance(activityRef.get()).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, true, new PermissionManager.RationaleCallback(PermissionManager.PermissionType.LOCATION) {

            @Override
            public void onRequestPermissions() {
                addCallback(callback);
            }
        });
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Integer.MAX_VALUE when there is no fix, no point or no fine-location permission.
     */
    public int getDistanceBucket(LatLng latLng, FragmentActivity activity) {
        return computeDistanceBucket(getLastLocation(), latLng, activity);
    }

    /**
     * Scans every cached venue with coordinates and keeps the closest one under 65 m; with none,
     * id 0 and a null title are logged.
     */
    private void logNearestVenue(Context context, Location location) {

        String bestVenueTitle = null;
        int bestVenueId = 0;
        int bestVenueDistance = Integer.MAX_VALUE;

        SQLiteDatabase cacheDb = ContentCache.getInstance(context).getDatabase();
        Cursor venues = DateFormatter.rawQuery(cacheDb, "SELECT Venues._id              AS Id, "
                + "Venues.title            AS Title, " + "Venues.gps_latitude     AS Latitude, "
                + "Venues.gps_longitude    AS Longitude " + "FROM Venues "
                + "WHERE Venues.gps_latitude IS NOT NULL AND Venues.gps_longitude IS NOT NULL");

        if (venues != null) {

            // distanceBetween writes the distance in metres to slot 0 and fills a second slot with
            // the initial bearing when the array is that long.
            float[] distance = new float[2];
            while (venues.moveToNext()) {

                double lat = CursorUtils.getDouble(venues, "Latitude");
                double lng = CursorUtils.getDouble(venues, "Longitude");

                Location.distanceBetween(location.getLatitude(),
                        location.getLongitude(), lat, lng, distance);

                int distanceBetween = (int) distance[0];

                // Strict comparisons mean a tie keeps the venue that came first in the cursor.
                if (distanceBetween < 65 && distanceBetween < bestVenueDistance) {
                    bestVenueId = CursorUtils.getInt(venues, "Id");
                    bestVenueTitle = CursorUtils.getString(venues, "Title");
                    bestVenueDistance = distanceBetween;
                }
            }
            venues.close();
        }

        Bundle logParams = new Bundle();
        logParams.putString("event_gps_lat", Double.toString(location.getLatitude()));
        logParams.putString("event_gps_long", Double.toString(location.getLongitude()));
        logParams.putInt("event_identifier", bestVenueId);
        logParams.putString("event_title", bestVenueTitle);
        GOAnalyticsManager.Companion.from(context).trackEventWithBundle("geolocated", logParams);
    }

    /**
     * Bucket is floor(metres * 60 / 2500); for example 1000 m gives 24, and anything under about
     * 41.7 m gives 0.
     */
    private int computeDistanceBucket(Location location, LatLng latLng, FragmentActivity activity) {

        if (!PermissionManager.getInstance(activity).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || latLng == null || location == null) {
            return Integer.MAX_VALUE;
        }

        float[] distance = new float[1];

        Location.distanceBetween(location.getLatitude(),
                location.getLongitude(), latLng.latitude, latLng.longitude, distance);

        return (int) Math.floor((distance[0] * 60) / 2500);
    }

    /**
     * Same path as registerCallback, but the caller decides whether the permission manager forces
     * its prompt.
     */
    public void requestPermission(final LocationCallback2 locationCallback, boolean forcePopup) {

        PermissionManager.getInstance(activityRef.get()).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, forcePopup, new PermissionManager.RationaleCallback(PermissionManager.PermissionType.LOCATION) {

            @Override
            public void onRequestPermissions() {
                addCallback(locationCallback);
            }
        });
    }

    /**
     * Delivers the same state and location to every listener in registration order.
     */
    private void dispatchLocation(int state, Location location) {
        for (LocationCallback2 callback : callbacks) {
            callback.onLocationUpdate(state, location);
        }
    }

    public boolean hasCallback(LocationCallback2 callback) {
        return callbacks.contains(callback);
    }

    public GpsStatus getGpsStatus() {
        return locationManager.getGpsStatus(null);
    }

    /**
     * Called after permission when a provider is enabled; 1026 is sent only if neither this
     * provider nor the tracker has any fix.
     */
    private void loadLastKnownLocation(String currentProviderName) {

        Location gpsLastKnownLocation = locationManager
                .getLastKnownLocation(currentProviderName);

        if (gpsLastKnownLocation != null) {
            if (isBetterLocation(gpsLastKnownLocation, lastLocation)) {
                lastLocation = gpsLastKnownLocation;
                dispatchLocation(1027, gpsLastKnownLocation);
            }
        } else if (lastLocation == null) {
            dispatchLocation(1026, null);
        }
    }

    /**
     * Two-minute window: a fix more than 2 minutes newer always wins and one more than 2 minutes
     * older always loses; in between, accuracy and provider decide.
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {

        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        final long timeFactor = 1000 * 60 * 2;
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        final boolean isSignificantlyNewer = timeDelta > timeFactor;
        final boolean isSignificantlyOlder = timeDelta < -timeFactor;
        final boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location,
        // use the new location
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than two minutes older, it must be
            // worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                .getAccuracy());

        final boolean isLessAccurate = accuracyDelta > 0;
        final boolean isMoreAccurate = accuracyDelta < 0;
        final boolean isSignificantlyLessAccurate = accuracyDelta > 50;

        // Check if the old and new location are from the same provider
        final boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and
        // accuracy
        return isMoreAccurate || isNewer && !isLessAccurate || isNewer
                && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /**
     * Two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public String getDistanceText(LatLng latLng, FragmentActivity activity) {
        return formatDistance(getLastLocation(), latLng, activity);
    }

    /**
     * Bucket 0 gives a fixed text, buckets 1 to 30 (under about 1292 m) give formatted text with
     * the number, and anything else, including the MAX_VALUE no-data case, gives an empty string.
     */
    public String formatDistance(Location location, LatLng latLng, FragmentActivity activity) {
        int bucket = computeDistanceBucket(location, latLng, activity);

        Context context = activity.getApplicationContext();

        if (bucket == 0) {
            return TextManager.getInstance(context).getText(106523);
        } else if (bucket <= 30 && bucket > 0) {
            return TextManager.getInstance(context).getFormattedText(106530, bucket, new Object[]{Integer.valueOf(bucket)});
        } else {
            return "";
        }
    }

    /**
     * Nothing is cleared here; the singleton keeps its listeners and last fix.
     */
    @Override
    public void flush(Context context) {

    }

    // Inner Interface.
    public interface LocationCallback2 {
        /**
         * Called with 1027 and a fix, or with 1025 or 1026 and a null location, as sent by
         * dispatchLocation.
         */
        void onLocationUpdate(int state, Location location);
    }
}
