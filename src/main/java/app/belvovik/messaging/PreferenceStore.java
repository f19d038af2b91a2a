package app.belvovik.messaging;

import static app.control.util.LogTag.NOTIFICATION_TEXT;

import android.content.Context;
import android.content.SharedPreferences;

import app.control.service.ServiceConnector;

/**
 * Applies the settings the app stored for the SDK when the connector thread starts.
 */
public class PreferenceStore {
    public final Context context;
    public final ConnectorThread connectorThread;
    public final ServiceConnector serviceConnector;

    public PreferenceStore(Context context, ConnectorThread connectorThread, ServiceConnector serviceConnector) {
        this.context = context;
        this.connectorThread = connectorThread;
        this.serviceConnector = serviceConnector;
    }

    public void load(SharedPreferences preferences) {
        // The service shows its notification and runs in the foreground once the app gave it a text
        if (preferences.getString(NOTIFICATION_TEXT.value, null) != null) {
            serviceConnector.startForeground();
        }
    }
}
