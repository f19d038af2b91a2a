package app.belvovik.messaging;

import static app.belvovik.messaging.UrlUtils.logDebugError;
import static app.control.util.LogLevel.ERROR;
import static app.control.util.LogTag.CONN_TAG;

import j.f.a.a.i0;
import j.f.a.a.o0;
import j.f.a.a.o_2;
import j.f.a.a.v;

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
                connectorThread.connection.a();
                connectionAttempted = true;
            }

            if (connectorThread.heartbeat != null) {

                // If the connection opened then the link is working, kill any
                // reconnection attempts
                connectorThread.heartbeat.reset();
            }
        } catch (v e) {
            i0 response = e.b();
            logDebugError(ERROR, CONN_TAG.value, "HTTP Version: " + response.a() + " Status Code: " + response.c() + " Reason Phrase: " + response.b(), e);
        } catch (o_2 e) {
            logDebugError(ERROR, CONN_TAG.value, "The certificate of the peer does not match the expected hostname", e);
        } catch (o0 e) {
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
