package app.belvovik.messaging;

import static app.belvovik.messaging.UrlUtils.logDebug;
import static app.control.util.LogLevel.ERROR;
import static app.control.util.LogTag.CONN_TAG;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

/**
 * Reconnects the connector thread when the device is no longer idle.
 */
public class DozeReceiver extends BroadcastReceiver {
    public final ConnectorThread connectorThread;

    public DozeReceiver(ConnectorThread connectorThread) {
        this.connectorThread = connectorThread;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only act when the device is not idle, e.g. after leaving Doze or in a maintenance window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !connectorThread.powerManager.isDeviceIdleMode()) {

            logDebug(ERROR, CONN_TAG.value, "Come out of Doze or got a maintenance window, trying to connect immediately");

            // Reconnect right away on the connector thread, unless it has been shut down
            Handler handler = connectorThread.handler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectorThread.connect();
                    }
                });
            }
        }
    }
}
