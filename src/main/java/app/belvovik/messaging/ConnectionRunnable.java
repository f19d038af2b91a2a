package app.belvovik.messaging;

import static app.belvovik.messaging.UrlUtils.logDebugError;
import static app.control.util.LogLevel.ERROR;
import static app.control.util.LogTag.CONN_TAG;

import com.neovisionaries.ws.client.HostnameUnverifiedException;
import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.StatusLine;
import com.neovisionaries.ws.client.WebSocketException;

public class ConnectionRunnable implements Runnable {
    public final ConnectorThread connectorThread;

    public ConnectionRunnable(ConnectorThread connectorThread) {
        this.connectorThread = connectorThread;
    }

    @Override
    public void run() {
        boolean connectionAttempted = false;
        try {
            if (connectorThread.connection != null) {
                connectorThread.connection.connect();
                connectionAttempted = true;
            }

            if (connectorThread.heartbeat != null) {

                // If the connection opened then the link is working, kill any
                // reconnection attempts
                connectorThread.heartbeat.reset();
            }
        } catch (OpeningHandshakeException e) {
            StatusLine response = e.getStatusLine();
            logDebugError(ERROR, CONN_TAG.value, "HTTP Version: " + response.getHttpVersion() + " Status Code: " + response.getStatusCode() + " Reason Phrase: " + response.getReasonPhrase(), e);
        } catch (HostnameUnverifiedException e) {
            logDebugError(ERROR, CONN_TAG.value, "The certificate of the peer does not match the expected hostname", e);
        } catch (WebSocketException e) {
            logDebugError(ERROR, CONN_TAG.value, "Web Socket Exception", e);
        } catch (InternalError e) {
            // Nothing to do
        }
        if (!connectionAttempted) {

            // Otherwise if the connection failed then
            // try to reconnect in a little while
            if (connectorThread.heartbeat != null) {
                connectorThread.heartbeat.reconnect();
            }
        }
    }
}
