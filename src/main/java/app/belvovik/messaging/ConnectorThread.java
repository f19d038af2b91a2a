package app.belvovik.messaging;

import static app.belvovik.messaging.UrlUtils.buildSocketUri;
import static app.belvovik.messaging.UrlUtils.logDebug;
import static app.belvovik.messaging.UrlUtils.logDebugError;
import static app.control.util.Actions.BROADCAST_ACTION_STATS;
import static app.control.util.LogLevel.ERROR;
import static app.control.util.LogLevel.INFO;
import static app.control.util.LogLevel.VERBOSE;
import static app.control.util.LogLevel.WARN;
import static app.control.util.LogTag.BELVOVIK_ID;
import static app.control.util.LogTag.CONN_TAG;
import static app.control.util.LogTag.PREFERENCE_FILE;
import static app.control.util.LogTag.SOCKET_TAG;
import static app.control.util.LogTag.URI;
import static app.control.util.MessageType.ALIAS;
import static app.control.util.MessageType.LOCATION_REQUEST;
import static app.control.util.MessageType.USER_LOCATION;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import app.control.messages.BinaryPayload;
import app.control.messages.Bundle2;
import app.control.messages.ChannelConfig;
import app.control.messages.DeviceInfo;
import app.control.messages.Envelope2;
import app.control.messages.Metrics2;
import app.control.messages.NumberMessage;
import app.control.messages.RecordMessage;
import app.control.messages.Sample;
import app.control.messages.Sample2;
import app.control.messages.TrackingSettings;

import app.beacon.advertiser.BluetoothAdvertiser;
import beacon.scan.BluetoothObserver;
import sensor.inertial.InertialObserver;
import app.control.service.ServiceConnector;
import app.control.util.ClockUtils;
import app.control.util.LogTag;
import app.control.util.MessageType;
import e.a.a.observer.Observer;

import app.belvovik.scanning.cache.CacheScanner;
import app.belvovik.scanning.wifi.WifiScanner;

import com.neovisionaries.ws.client.WebSocket;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.pelvevik.androidcolocator.BelvoVik;
import net.pelvevik.androidcolocator.LocationCallback;

public class ConnectorThread extends HandlerThread {

    public final Context context;
    public final PowerManager powerManager;
    public PreferenceStore preferenceStore;
    public ServiceConnector connectionManager;

    public final Set<Observer> listeners = new HashSet<>();
    public Handler handler;

    public boolean deviceIdleMode = false;
    public int messagesSent = 0;
    public boolean connecting;
    public boolean connected = false;
    public Uri serverUri;

    // Sensors
    public CacheScanner cacheManager;
    public InertialObserver beaconScanner;
    public WifiScanner wifiScanner;
    public BluetoothAdvertiser stepCounter;
    public BluetoothObserver bluetoothScanner;

    // Settings from Application
    public UUID deviceId;
    public final Map<String, String> aliases = new HashMap<>();
    public NotificationPrefs settings;
    public boolean debugMode;

    // Last location request and its callback
    public LocationCallback locationCallback;
    public TrackingSettings locationRequest;

    // App Control Objects
    public Reconnector heartbeat;
    public WebSocket connection;
    public MessageCache messageCache;
    public List<Integer> processingIds = new ArrayList<>();
    public boolean scheduledFlush = false;

    // Timer
    public int timer_timeout = 60000;
    public TimerTask backupTask = new TimerTask() {
        @Override
        public void run() {
            connecting = false;
            disconnect();
            logDebug(VERBOSE, CONN_TAG.value, "BackUp timer for destroying library - execute task");
        }
    };
    public Timer timer = new Timer();

    // Statistics broadcast and flush interval
    public final Intent stats = new Intent(BROADCAST_ACTION_STATS.value);
    public Long flushInterval = 120000L;

    public ConnectorThread(Context context, Service service) {
        super("Server_Connector");
        this.context = context;
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        settings = new NotificationPrefs(context);

        connectionManager = new ServiceConnector(service, context, settings.getNotificationText(),
                settings.getNotificationIcon(), settings.getNotificationChannelId());

        preferenceStore = new PreferenceStore(context, this, connectionManager);

        // Load stored aliases
        try {
            SharedPreferences aliasPreferences = context.getSharedPreferences("net.pelvevik.androidcolocator", Context.MODE_PRIVATE);
            Map<String, ?> map = aliasPreferences.getAll();
            if (map != null) {
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    aliases.put(entry.getKey(), entry.getValue().toString());
                }
            }
        } catch (Exception e) {
            UrlUtils.logDebug(WARN, LogTag.CONN_TAG.value, "Failed to load aliases");
        }
    }

    public final boolean isConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean deviceIdle = powerManager.isDeviceIdleMode();
            if (deviceIdleMode != deviceIdle) {
                deviceIdleMode = deviceIdle;
                if (deviceIdleMode) {
                    // Just entered Doze, treat the connection as lost
                    connected = false;
                } else {
                    // Try to reconnect immediately
                    connect();
                }
            }
        }

        if (connection == null) {
            logDebug(ERROR, LogTag.CONN_TAG.value, "Connection lost completely.");
            connected = false;
            connect();
        } else if (!connection.isOpen()) {
            connected = false;
        }

        if (heartbeat != null) {
            if (!connected && !heartbeat.reconnectPending) {
                // If the connection just died, start trying to revive it
                heartbeat.reconnect();
            }
        }
        return connected;
    }

    /**
     * Makes a new connection to the provided server.
     */
    public void connect() {
        try {
            // Update the security provider if needed
            try {
                ProviderInstaller.installIfNeeded(context);
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                logDebug(ERROR, "SecurityException", "Google Play Services not available");
            }

            // No server address, nothing to connect to
            if (serverUri == null) {
                return;
            }
            logDebug(INFO, CONN_TAG.value, "Connecting to " + buildSocketUri(serverUri, deviceId, context));
            connection = ConnectionFactory.create(serverUri, deviceId, context);
            if (connection == null) {
                heartbeat.reconnect();
                return;
            }

            ConnectionListener listener = new ConnectionListener(this);
            connection.addListener(listener);

            // Connect in background thread
            new Thread(new ConnectionRunnable(this)).start();

        } catch (URISyntaxException e) {
            logDebugError(ERROR, CONN_TAG.value, "Application passed a bad URL", e);
        }
    }

    /**
     * Request the location updates using the provided tracking settings.
     *
     * @param request  The tracking settings to be applied during location requests
     * @param callback The class that will receive the location updates
     */
    public void requestLocation(final TrackingSettings request, LocationCallback callback) {
        if (request.getMode().equals(TrackingSettings.TrackingMode.STOP)) {
            // If the stop mode has been selected, clear the
            // last location request and the callback
            locationRequest = null;
            locationCallback = null;
        } else {
            // Otherwise save the location request and the callback
            locationRequest = request;
            locationCallback = callback;
        }

        // Send the request through the connector thread if it is running, otherwise just add
        // it to the cache
        if (handler == null) {
            if (messageCache != null) {
                messageCache.addMessage(Message.obtain(handler, LOCATION_REQUEST.value, request));
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendMessageNow(Message.obtain(handler, LOCATION_REQUEST.value, request));
                }
            });
        }
    }

    /**
     * Stops the connection, the handler and all scanners and drops their references.
     */
    public final void disconnect() {
        if (connecting) {
            timer.cancel();
            connecting = false;
        }
        scheduledFlush = false;

        if (heartbeat != null) {
            heartbeat.destroy();
        }
        if (connection != null) {
            connection.disconnect();
        }

        if (handler != null && handler.getLooper() != null) {
            handler.getLooper().quit();
        }

        if (cacheManager != null) {
            cacheManager.stop();
        }

        if (bluetoothScanner != null) {
            bluetoothScanner.destroy();
        }

        if (wifiScanner != null) {
            wifiScanner.stop();
        }

        if (stepCounter != null) {
            stepCounter.destroy();
        }

        if (beaconScanner != null) {
            beaconScanner.destroy();
        }

        preferenceStore = null;
        heartbeat = null;
        connection = null;
        handler = null;
        cacheManager = null;
        bluetoothScanner = null;
        wifiScanner = null;
        stepCounter = null;
        beaconScanner = null;
        connectionManager = null;
    }

    public void flushMessages() {
        if (flushInterval == 0 ? !connected : !isConnected()) {
            if (scheduledFlush) {
                disconnect();
            }
            return;
        }

        Map<Integer, Message> messages = messageCache.getNextBatch();

        if (messages.isEmpty()) {
            if (scheduledFlush) {
                disconnect();
            }
            return;
        }

        // Sort the cached messages into one list per message type
        List<Sample2> items = new ArrayList<>();
        List<BinaryPayload> entries = new ArrayList<>();
        List<Sample> records = new ArrayList<>();
        List<ChannelConfig> groups = new ArrayList<>();
        List<DeviceInfo> tags = new ArrayList<>();
        List<Metrics2> links = new ArrayList<>();
        List<RecordMessage> events = new ArrayList<>();
        List<Envelope2> segments = new ArrayList<>();
        List<NumberMessage> notes = new ArrayList<>();
        TrackingSettings details = null;

        for (Map.Entry<Integer, Message> entry : messages.entrySet()) {
            try {
                Message message = entry.getValue();

                if (message != null) {
                    MessageType type = MessageType.fromCode(message.what);
                    switch (type) {
                        case LOCATION:
                            items.add((Sample2) message.obj);
                            break;
                        case BLUETOOTH:
                            entries.add((BinaryPayload) message.obj);
                            break;
                        case IBEACON:
                            records.add((Sample) message.obj);
                            break;
                        case WIFI:
                            groups.add((ChannelConfig) message.obj);
                            break;
                        case STEP:
                            notes.add((NumberMessage) message.obj);
                            break;
                        case USER_LOCATION:
                            links.add((Metrics2) message.obj);
                            break;
                        case LOCATION_REQUEST:
                            details = (TrackingSettings) message.obj;
                            break;
                        case ALIAS:
                            tags.add((DeviceInfo) message.obj);
                            break;
                        case EDDYSTONE:
                            events.add((RecordMessage) message.obj);
                            break;
                        case WIFI_RTT:
                            segments.add((Envelope2) message.obj);
                            break;
                        default:
                            break;
                    }
                    // Remember the message id so it can be deleted from the cache once sent
                    processingIds.add(entry.getKey());
                }
            } catch (IllegalArgumentException e) {
                logDebugError(ERROR, CONN_TAG.value, "Unknown field number", e);
            }
        }

        Bundle2.Builder bundle = Bundle2.newBuilder();
        // Only add the lists, time and debug flag if there is something to send
        if (items.size() + entries.size() + records.size() + groups.size() + tags.size()
                + links.size() + events.size() + segments.size() + notes.size() > 0) {
            bundle.addAllItems(items);
            bundle.addAllEntries(entries);
            bundle.addAllRecords(records);
            bundle.addAllGroups(groups);
            bundle.addAllLinks(links);
            bundle.addAllTags(tags);
            bundle.addAllSegments(segments);
            bundle.addAllEvents(events);
            bundle.addAllNotes(notes);
            bundle.setLimit(ClockUtils.currentTimeMillis(context));
            bundle.setEnabled(debugMode);
        }
        if (details != null) {
            bundle.setDetails(details);
        }

        ConnectionFactory.applySettings(bundle, settings, context);

        // Send the aggregated batch and tracking settings (if present)
        sendProto(bundle.build(), false);
    }

    @Override
    public void onLooperPrepared() {
        logDebug(INFO, CONN_TAG.value, "Connector thread run");

        // Messages posted to this thread are queued for sending
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                queueMessage(msg);
            }
        };

        cacheManager = new CacheScanner(context, this);

        beaconScanner = new InertialObserver(context, this);

        stepCounter = new BluetoothAdvertiser(context, this);

        bluetoothScanner = new BluetoothObserver(context, this);

        // Run the WiFi scanner on its own thread
        wifiScanner = new WifiScanner(context, this);
        Thread wifiTread = new Thread(wifiScanner);
        wifiTread.setName("Belvovik_WIFI");
        wifiTread.start();

        // Load the stored preferences
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE.value, Context.MODE_PRIVATE);
        if (preferenceStore != null) {
            preferenceStore.load(sp);
        }

        // Listen for Device Idle mode changes (for Android M+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
            DozeReceiver receiver = new DozeReceiver(this);
            context.registerReceiver(receiver, filter);
        }

        // Load Belvovik ID from shared preferences
        String storedId = sp.getString(BELVOVIK_ID.value, "");
        final UUID deviceId = storedId.isEmpty() ? null : UUID.fromString(storedId);

        logDebug(INFO, CONN_TAG.value, "Connecting using existing device id " + deviceId);

        this.deviceId = deviceId;

        // Load other settings from shared preferences
        serverUri = Uri.parse(sp.getString(URI.value, ""));

        messageCache = new MessageCache(context, handler);
        heartbeat = new Reconnector(this, context);

        // Connect to the server
        connect();
    }

    /**
     * Queue up incoming messages to send to the server as part of location update batch.
     *
     * @param msg A {@link Message} containing the object to be sent to the server
     */
    public final void queueMessage(Message msg) {
        if (msg == null) {
            logDebug(ERROR, CONN_TAG.value, "Message cache was null. Should be an edge case...");
            return;
        }

        // Without a flush interval messages are sent as soon as they arrive
        if (flushInterval == 0){
            // Send any messages still waiting in the cache first
            if (messageCache != null && messageCache.getSize() > 0) {
                flushMessages();
            }

            // And if connected send single message
            if (connected){
                // Send this single message on its own
                sendMessageNow(msg);
                return;
            }
        }

        // Otherwise add this message to the cache
        messageCache.addMessage(msg);
    }

    public final void sendProto(Bundle2 bundle, boolean isSocketMessage) {
        boolean messageSent = true;

        if (bundle != null) {
            try {
                if (BelvoVik.isDebugging()) {
                    stats.putExtra("messagesSent", messagesSent + 1);
                    context.sendBroadcast(stats);
                }

                connection.sendBinary(bundle.toByteArray());
                logDebug(INFO, LogTag.CONN_TAG.value, "Send Message Binary");

                // Delete sent messages from cache so they don't get resent
                logDebug(VERBOSE, SOCKET_TAG.value, "Added sent messages in delete queue");
                messageCache.deleteMessages(processingIds, false);

                processingIds.clear();

                flushMessages();
            } catch (Exception e) {
                messageSent = false;
                connected = false;
                messageCache.unlockBatch();
                logDebugError(ERROR, CONN_TAG.value, "ERROR - Socket closed during method", e);

            } finally {
                // Put the content of a failed single message back into the cache
                if (!messageSent && isSocketMessage) {
                    if (bundle.getTags().size() > 0) {
                        List<DeviceInfo> tags = bundle.getTags();
                        for (int i = 0; i < tags.size(); i++) {
                            DeviceInfo info = tags.get(i);
                            Message m = Message.obtain(handler, MessageType.ALIAS.value, info);
                            messageCache.addMessage(m);
                        }
                    }

                    if (bundle.getItems().size() > 0) {
                        List<Sample2> items = bundle.getItems();
                        for (int i = 0; i < items.size(); i++) {
                            Sample2 info = items.get(i);
                            Message m = Message.obtain(handler, MessageType.LOCATION.value, info);
                            messageCache.addMessage(m);
                        }
                    }

                    if (bundle.getEntries().size() > 0) {
                        List<BinaryPayload> entries = bundle.getEntries();
                        for (int i = 0; i < entries.size(); i++) {
                            BinaryPayload info = entries.get(i);
                            Message m = Message.obtain(handler, MessageType.BLUETOOTH.value, info);
                            messageCache.addMessage(m);
                        }
                    }

                    if (bundle.getRecords().size() > 0) {
                        List<Sample> records = bundle.getRecords();
                        for (int i = 0; i < records.size(); i++) {
                            Sample info = records.get(i);
                            Message m = Message.obtain(handler, MessageType.IBEACON.value, info);
                            messageCache.addMessage(m);
                        }
                    }

                    if (bundle.getEvents().size() > 0) {
                        List<RecordMessage> events = bundle.getEvents();
                        for (int i = 0; i < events.size(); i++) {
                            RecordMessage info = events.get(i);
                            Message m = Message.obtain(handler, MessageType.EDDYSTONE.value, info);
                            messageCache.addMessage(m);
                        }
                    }

                    if (bundle.getGroups().size() > 0) {
                        List<ChannelConfig> groups = bundle.getGroups();
                        for (int i = 0; i < groups.size(); i++) {
                            ChannelConfig info = groups.get(i);
                            Message m = Message.obtain(handler, MessageType.WIFI.value, info);
                            messageCache.addMessage(m);
                        }
                    }

                    if (bundle.getSegments().size() > 0) {
                        List<Envelope2> segments = bundle.getSegments();
                        for (int i = 0; i < segments.size(); i++) {
                            Envelope2 info = segments.get(i);
                            Message m = Message.obtain(handler, MessageType.WIFI_RTT.value, info);
                            messageCache.addMessage(m);
                        }
                    }

                    if (bundle.getNotes().size() > 0) {
                        List<NumberMessage> notes = bundle.getNotes();
                        for (int i = 0; i < notes.size(); i++) {
                            NumberMessage info = notes.get(i);
                            Message m = Message.obtain(handler, MessageType.STEP.value, info);
                            messageCache.addMessage(m);
                        }
                    }

                    if (bundle.getLinks().size() > 0) {
                        List<Metrics2> links = bundle.getLinks();
                        for (int i = 0; i < links.size(); i++) {
                            Metrics2 info = links.get(i);
                            Message m = Message.obtain(handler, MessageType.USER_LOCATION.value, info);
                            messageCache.addMessage(m);
                        }
                    }

                    if (bundle.hasDetails()) {
                        TrackingSettings details = bundle.getDetails();
                        Message m = Message.obtain(handler, MessageType.LOCATION_REQUEST.value, details);
                        messageCache.addMessage(m);
                    }
                }
            }

        } else {
            messageCache.unlockBatch();
        }
    }

    /**
     * Method to wrap an incoming {@link Message} as part of a batch message and send it to the
     * server straight away.
     *
     * @param msg the {@link Message} object to be sent to the server
     */
    public final void sendMessageNow(Message msg) {
        if (msg != null) {
            // Add the object to the builder according to its type
            MessageType type = MessageType.fromCode(msg.what);
            Bundle2.Builder bundle = Bundle2.newBuilder();
            switch (type) {
                case IBEACON:
                    bundle.addRecord((Sample) msg.obj);
                    break;

                case BLUETOOTH:
                    bundle.addEntry((BinaryPayload) msg.obj);
                    break;

                case WIFI:
                    bundle.addGroup((ChannelConfig) msg.obj);
                    break;

                case WIFI_RTT:
                    bundle.addSegment((Envelope2) msg.obj);
                    break;

                case STEP:
                    bundle.addNote((NumberMessage) msg.obj);
                    break;

                case LOCATION:
                    bundle.addItem((Sample2) msg.obj);
                    break;

                case LOCATION_REQUEST:
                    bundle.setDetails((TrackingSettings) msg.obj);
                    break;

                case USER_LOCATION:
                    bundle.addLink((Metrics2) msg.obj);
                    break;

                case EDDYSTONE:
                    bundle.addEvent((RecordMessage) msg.obj);
                    break;

                case ALIAS:
                    bundle.addTag((DeviceInfo) msg.obj);
                    break;

                default:
                    break;
            }

            bundle.setLimit(ClockUtils.currentTimeMillis(context));
            bundle.setEnabled(debugMode);

            ConnectionFactory.applySettings(bundle, settings, context);

            sendProto(bundle.build(), true);
        }
    }

    public void sendAliases(Map<String, String> aliases) {
        for (Map.Entry<String, String> pair : aliases.entrySet()) {
            if (pair.getKey() != null && pair.getValue() != null) {
                DeviceInfo.DeviceInfoBuilder builder = DeviceInfo.newBuilder();
                builder.setName(pair.getKey());
                builder.setDescription(pair.getValue());
                DeviceInfo info = builder.build();
                queueMessage(Message.obtain(handler, ALIAS.value, info));
            }
        }
    }

    public void sendUserLocation(double valueA, double valueB, double valueC, long timeStamp) {
        Metrics2.Builder builder = Metrics2.newBuilder();
        builder.setValueA(valueA);
        builder.setValueB(valueB);
        builder.setValueC(valueC);
        builder.setCount(timeStamp);
        Metrics2 info = builder.build();
        queueMessage(Message.obtain(handler, USER_LOCATION.value, info));
    }

    public void sendConnectedBroadcast(boolean connected) {
        stats.putExtra("connected", connected ? "true" : "false");
        context.sendBroadcast(stats);
    }

    public void scheduleFlush() {

        handler.removeCallbacksAndMessages(null);

        if (flushInterval == 0) {
            return;
        }

        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                flushMessages();
                scheduleFlush();
            }
        }, flushInterval);
    }
}
