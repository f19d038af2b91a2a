package app.belvovik.messaging;

import static app.belvovik.messaging.UrlUtils.logDebug;
import static app.control.util.LogLevel.INFO;
import static app.control.util.LogTag.CONN_TAG;

import java.util.TimerTask;

public class BackupTimerTask extends TimerTask {
    public final ConnectorThread connectorThread;

    public BackupTimerTask(ConnectorThread connectorThread) {
        this.connectorThread = connectorThread;
    }

    @Override
    public void run() {
        connectorThread.connecting = false;
        connectorThread.disconnect();
        logDebug(INFO, CONN_TAG.value, "BackUp timer for destroying library started");
    }
}
