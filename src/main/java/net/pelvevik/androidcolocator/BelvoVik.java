package net.pelvevik.androidcolocator;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;

import app.belvovik.messaging.UrlUtils;
import app.control.messages.TrackingSettings;
import app.control.util.LogLevel;
import app.control.util.LogTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.pelvevik.androidcolocator.service.BelvoVikService;

/**
 * The main entry point for BelvoVik, a location service
 */
public class BelvoVik {

    // Singleton instance of BelvoVik
    public static BelvoVik sInstance = null;

    /**
     * Static, so it outlives stop() and applies to every instance.
     */
    public static boolean debugging = false;

    // Service connectivity
    public BelvoVikService service;
    /**
     * Set only by BelvoVikConnection callbacks. While false, the setters below only cache their
     * values, and onServiceConnected replays them.
     */
    public boolean connected;

    // Context
    public final Application application;

    // Service connection and Broadcast Receivers
    public final BelvoVikConnection serviceConnection;
    public final ExpiryReceiver expiryReceiver;

    // Cached values
    public TrackingSettings locationRequest;
    public LocationCallback locationCallback;
    /**
     * Boxed so that null means survey mode was never set, and nothing is sent on connect.
     */
    public Boolean surveyMode;
    /**
     * Keyed by device id, so a repeated id overwrites the earlier alias. The whole map is resent
     * on every connect.
     */
    public final Map<String, String> aliases = new HashMap<>();
    /**
     * Holds locations sent while disconnected. It is emptied once they are replayed to the
     * service.
     */
    public final List<UserLocation> userLocations = new ArrayList<>();

    public BelvoVik(Application application) {
        this.application = application;
        this.serviceConnection = new BelvoVikConnection();
        this.expiryReceiver = new ExpiryReceiver();
    }

    /**
     * Initialise BelvoVik with a group key
     * @param application Application instance
     * @param groupKey User provided group key
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static void init(Application application, String groupKey) {
        // With groupKey "abc" this gives "abc.belvovik.net:443/socket".
        String url = groupKey + ".belvovik.net:443/socket";

        start(application, groupKey, url);
    }

    /**
     * Initialise BelvoVik with a group key
     * @param application Application instance
     * @param url url for the cloud server
     * @param groupKey User provided group key
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static void init(Application application, String url, String groupKey) {

        start(application, groupKey, url);
    }

    /**
     * Start BelvoVik with a group key, to bind to a url
     * @param application Application instance
     * @param groupKey User provided group key
     */
    public static void start(Application application, String groupKey) {
        String url = groupKey + ".belvovik.net:443/socket";

        start(application, groupKey, url);
    }

    /**
     * Start BelvoVik with a group key to a specified url
     * @param application Application instance
     * @param groupKey User provided group key
     * @param url url for the cloud server
     */
    public static void start(Application application, String groupKey, String url) {

        // Replaced before the permission checks. If one check throws SecurityException, instance()
        // returns this instance with no service started or bound.
        sInstance = new BelvoVik(application);

        // Check the minimum permissions are set
        checkPermission(application, Manifest.permission.INTERNET);
        checkPermission(application, Manifest.permission.ACCESS_NETWORK_STATE);
        checkPermission(application, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        checkPermission(application, Manifest.permission.BLUETOOTH);
        checkPermission(application, Manifest.permission.BLUETOOTH_ADMIN);
        checkPermission(application, Manifest.permission.ACCESS_WIFI_STATE);
        checkPermission(application, Manifest.permission.CHANGE_WIFI_STATE);

        SharedPreferences.Editor editor = sInstance.application.getSharedPreferences(LogTag.PREFERENCE_FILE.value, Context.MODE_PRIVATE).edit();
        editor.putString(LogTag.URI.value, "wss://" + url + "/" + groupKey);
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // in-process service started below reads the new URI.
        editor.apply();

        // Start service
        try {
            Intent intent = new Intent(application, BelvoVikService.class);
            // Started as well as bound, so the service keeps running after unbinding. stop() has
            // to undo both.
            application.startService(intent);
            application.bindService(intent, sInstance.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException ise) {
            // startService throws this when the app may not start background services. bindService
            // is then skipped, so connected stays false and every setting stays cached.
            UrlUtils.logDebug(LogLevel.ERROR, LogTag.COLO_TAG.value, "Not allowed to start service, app is in background");
        }
    }

    /**
     * Terminate BelvoVik
     */
    @SuppressWarnings("unused")
    @Deprecated
    public void destroy() {
        stop();
    }

    /**
     * Stop BelvoVik
     */
    public void stop() {
        // Unbind from service
        try {
            // Throws IllegalArgumentException when this connection is not bound, for example after
            // start() failed to bind.
            application.unbindService(serviceConnection);
        } catch (IllegalArgumentException e){
            // Service was not bound
        }

        //Stop service
        Intent intent = new Intent(application, BelvoVikService.class);
        application.stopService(intent);

        // Unregister Receivers
        try {
            // Throws IllegalArgumentException when the receiver is not registered. It is ignored
            // so the singleton is still cleared.
            application.unregisterReceiver(expiryReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver was not registered
        }

        // Cached values stay on this object. A later start() creates a new instance with empty
        // caches.
        sInstance = null;
    }

    /**
     * Singleton accessor for BelvoVik
     * @return Instance of BelvoVik
     */
    public static BelvoVik instance() {
        // Null before start() and after stop().
        return sInstance;
    }

    /**
     * Turns the debugging flag on/off
     * @param debug true to enable debugging, false to disable
     */
    @SuppressWarnings("unused")
    public static void setDebugging(boolean debug) {
        debugging = debug;
    }

    /**
     * Returns if debugging has been enabled or disabled
     * @return true if debugging is enabled, false otherwise
     */
    @SuppressWarnings("unused")
    public static boolean isDebugging() {
        return debugging;
    }

    /**
     * Allows custom notification info to be set including service text, icon, and id.
     * @param text Text to be used in service notification
     * @param icon Icon to be used in service notification
     * @param id Id for service notification channel
     */
    @SuppressWarnings("unused")
    public static void setServiceNotificationInfo(Application application, String text, int icon, String id) {
        SharedPreferences prefs = application.getSharedPreferences(LogTag.PREFERENCE_FILE.value, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(LogTag.NOTIFICATION_TEXT.value, text);
        editor.putInt(LogTag.NOTIFICATION_ICON.value, icon);
        // A null id leaves any previously stored channel id in place.
        if (id != null) editor.putString(LogTag.NOTIFICATION_CHANNEL_ID.value, id);
        // commit() writes before returning, unlike the apply() in start().
        editor.commit();


    }

    /**
     * Registers a LocationCallback to start receiving location updates
     * @param locationCallback Class to receive locations with
     *
     * @see LocationCallback LocationCallback
     * @see BelvoVik#unregisterLocationListener()
     */
    public void registerLocationListener(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
        TrackingSettings.TrackingSettingsBuilder locationRequestBuilder = TrackingSettings.newBuilder();
        locationRequestBuilder.setMode(TrackingSettings.TrackingMode.ONGOING);
        // Shares locationRequest and locationCallback with requestLocation and
        // unregisterLocationListener. The last call wins and is what gets replayed on connect.
        locationRequest = locationRequestBuilder.build();

        // While disconnected the request is only cached, and onServiceConnected sends it.
        if (connected) service.setLocationRequest(locationCallback, locationRequest);
    }

    /**
     * Registers a LocationCallback to receive a single location update
     * @param locationCallback Class to receive location with
     *
     * @see LocationCallback LocationCallback
     */
    @SuppressWarnings("unused")
    public void requestLocation(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
        TrackingSettings.TrackingSettingsBuilder locationRequestBuilder = TrackingSettings.newBuilder();
        locationRequestBuilder.setMode(TrackingSettings.TrackingMode.SINGLE);
        locationRequest = locationRequestBuilder.build();

        if (connected) service.setLocationRequest(locationCallback, locationRequest);
    }

    /**
     * Unregisters a previously added LocationCallback to stop receiving location updates
     *
     * @see LocationCallback LocationCallback
     * @see BelvoVik#registerLocationListener(LocationCallback)
     */
    public void unregisterLocationListener() {
        this.locationCallback = null;
        TrackingSettings.TrackingSettingsBuilder locationRequestBuilder = TrackingSettings.newBuilder();
        locationRequestBuilder.setMode(TrackingSettings.TrackingMode.STOP);
        // The STOP request stays cached, so a later connect sends STOP with a null callback.
        locationRequest = locationRequestBuilder.build();

        if (connected) service.setLocationRequest(locationCallback, locationRequest);
    }

    /**
     * Turns survey mode on or off. The value is cached and passed to the service
     * once it is connected.
     *
     * @param on Start or stop survey mode with a boolean
     */
    public void setSurveyMode(boolean on) {
        surveyMode = on;
        if (connected) service.setSurveyMode(on);
    }

    /**
     * Add an alias for a device id
     *
     * @param deviceId Identification of a BelvoVik device, sent as text
     * @param alias Alias to identify a specific device via its deviceId
     */
    public void addAlias(String deviceId, String alias) {
        aliases.put(deviceId, alias);
        if (connected) service.addAlias(deviceId, alias);
    }

    /**
     * Add an alias for a device id
     * @param deviceId Identification of a BelvoVik device, sent as text
     * @param alias Alias to identify a specific device via its deviceId
     */
    @SuppressWarnings("unused")
    @Deprecated
    public void setAlias(String deviceId, String alias) {
        addAlias(deviceId, alias);
    }

    /**
     * Returns the BelvoVik devices current id
     * @return Device Id as a String, or an empty String if unavailable
     */
    @SuppressWarnings("unused")
    public String getDeviceId() {

        UUID deviceId = null;

        // service is null until the first connection, which gives an empty string. It is not
        // cleared on disconnect, so the last bound service is still asked.
        if(service != null)
            deviceId = service.getBelvoVikDeviceId();

        if (deviceId != null)
            return deviceId.toString();
        else
            return "";
    }

    /**
     * Add user locations to the current session
     * @param latitude Latitude of the user location
     * @param longitude Longitude of the user location
     * @param error Error of the user location
     * @param timestamp Timestamp of the user location
     */
    public void sendUserLocation(double latitude, double longitude, double error, long timestamp) {
        // Buffered locations are sent in arrival order when the service connects.
        if (connected) service.sendUserLocation(latitude, longitude, error, timestamp);
        else userLocations.add(new UserLocation(latitude, longitude, error, timestamp));
    }

    /**
     * Check that a permission is granted
     * @param application Application context
     * @param permission Permission being checked
     */
    public static void checkPermission(Application application, String permission) {
        // Checks the binder caller's grant during an incoming IPC call, otherwise this process's
        // own.
        int granted = application.checkCallingOrSelfPermission(permission);
        if (!(granted == PackageManager.PERMISSION_GRANTED)) {
            // Unchecked, and thrown before start() writes preferences or starts the service.
            throw new SecurityException("Permission " + permission + " is required");
        }
    }

    /**
     * Create a class for the Service Connection to bind to
     */
    public class BelvoVikConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast only succeeds for a binder from the same process.
            BelvoVikService.LocalBinder binder = (BelvoVikService.LocalBinder) service;
            BelvoVik.this.service = binder.getService();

            if (surveyMode != null) {
                BelvoVik.this.service.setSurveyMode(surveyMode);
            }

            // locationCallback is null here when the cached request is STOP.
            if (locationRequest != null) {
                BelvoVik.this.service.setLocationRequest(locationCallback, locationRequest);
            }

            BelvoVik.this.connected = true;

            // Runs on every connect, including after onServiceDisconnected, so all aliases are
            // sent again.
            if (!aliases.isEmpty()) {
                for (Map.Entry<String, String> alias : aliases.entrySet())
                    BelvoVik.this.service.addAlias(alias.getKey(), alias.getValue());
            }

            if (!userLocations.isEmpty()) {
                for (UserLocation userLocation : userLocations)
                    BelvoVik.this.service.sendUserLocation(userLocation.latitude,
                            userLocation.longitude, userLocation.error, userLocation.timestamp);
                // Cleared only after every buffered location is sent, so none are sent twice.
                userLocations.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called when the service's process is lost, not on unbindService. The caches are kept
            // and replayed on the next connect.
            BelvoVik.this.connected = false;
        }
    }

    /**
     * Receiver that stops BelvoVik when an expiry alarm is received
     */
    public class ExpiryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            UrlUtils.logDebug(LogLevel.VERBOSE, LogTag.COLO_TAG.value, "Expiry Received Alarm");
            // Stops the whole instance: unbinds, stops the service and clears the singleton.
            stop();
        }
    }

    /**
     * A user location cached until the service is connected
     */
    public class UserLocation {
        public double latitude;
        public double longitude;
        public double error;
        public long timestamp;

        public UserLocation(double latitude, double longitude, double error, long timestamp) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.error = error;
            this.timestamp = timestamp;
        }
    }
}
