package app.belvovik.messaging;

import static app.belvovik.messaging.UrlUtils.logDebug;
import static app.belvovik.messaging.UrlUtils.logDebugError;
import static app.control.util.LogLevel.ERROR;
import static app.control.util.LogLevel.INFO;
import static app.control.util.LogTag.BELVOVIK_ID;
import static app.control.util.LogTag.CONN_TAG;
import static app.control.util.LogTag.PREFERENCE_FILE;
import static app.control.util.ObserverMessage.BT_SETTINGS_MESSAGE;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.protobuf.InvalidProtocolBufferException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;

import app.control.messages.Bundle2;
import app.control.messages.Stats;
import e.a.a.observer.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.pelvevik.androidcolocator.BelvoVik;
import net.pelvevik.androidcolocator.connector.LocationResponse;

/**
 * Handles the websocket's events and the messages the server sends, on the connector thread.
 */
public class ConnectionListener extends WebSocketAdapter {
    public final ConnectorThread connectorThread;
    // Its own handler on the connector thread: scheduleFlush() clears the connector's handler
    public final Handler handler;

    public ConnectionListener(ConnectorThread connectorThread) {
        this.connectorThread = connectorThread;
        this.handler = new Handler(connectorThread.getLooper());
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        post(new Runnable() {
            @Override
            public void run() {
                logDebug(INFO, CONN_TAG.value, "Connected");
                connectorThread.connected = true;
                if (BelvoVik.isDebugging()) {
                    connectorThread.sendConnectedBroadcast(true);
                }
                // Send what was cached while offline, then keep flushing at the interval
                connectorThread.flushMessages();
                connectorThread.scheduleFlush();
            }
        });
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                               WebSocketFrame clientCloseFrame, boolean closedByServer) {
        post(new Runnable() {
            @Override
            public void run() {
                logDebug(INFO, CONN_TAG.value, "Disconnected");
                connectorThread.connected = false;
                if (BelvoVik.isDebugging()) {
                    connectorThread.sendConnectedBroadcast(false);
                }
                if (connectorThread.heartbeat != null && !connectorThread.heartbeat.reconnectPending) {
                    connectorThread.heartbeat.reconnect();
                }
            }
        });
    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) {
        final Bundle2 message;
        try {
            message = Bundle2.parseFrom(binary);
        } catch (InvalidProtocolBufferException e) {
            logDebugError(ERROR, CONN_TAG.value, "Unreadable server message", e);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                handleServerMessage(message);
            }
        });
    }

    public void handleServerMessage(Bundle2 message) {
        if (message.hasDeviceId()) {
            connectorThread.deviceId = UUID.fromString(message.deviceId);
            connectorThread.context.getSharedPreferences(PREFERENCE_FILE.value, Context.MODE_PRIVATE).edit()
                    .putString(BELVOVIK_ID.value, message.deviceId).apply();
        }

        if (message.hasSettings()) {
            for (Observer observer : connectorThread.listeners) {
                Handler handler = observer.getHandler();
                handler.sendMessage(Message.obtain(handler, BT_SETTINGS_MESSAGE.value, message.getSettings()));
            }
        }

        if (!message.getLocations().isEmpty() && connectorThread.locationCallback != null) {
            List<LocationResponse> locations = new ArrayList<>();
            for (Stats stats : message.getLocations()) {
                locations.add(new LocationResponse(stats));
            }
            if (locations.size() == 1) {
                connectorThread.locationCallback.onLocationReceived(locations.get(0));
            } else {
                connectorThread.locationCallback.onLocationsReceived(locations);
            }
        }
    }
}
