/*
 * Schedules reconnect attempts for a ConnectorThread with a growing delay, using a main-thread
 * Handler for short delays and an AlarmManager broadcast otherwise. reconnect() records when
 * failures began, posts or schedules connection.connect(), then raises the delay by 1.2 times up
 * to one hour. The inner receiver, registered in the constructor for the reconnect action, runs
 * connect() when its alarm fires, and once failures have lasted over 24 hours it stops the
 * connection's observers and deletes the stored messages. reset() cancels pending work through
 * destroy() and restores the starting delay and failure state.
 */
package app.belvovik.messaging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import app.control.util.Actions;
import app.control.util.LogLevel;
import app.control.util.LogTag;
import e.a.a.observer.Observer;
import java.util.UUID;

public class Reconnector {

    // Back off start delay
    private static final int delay = 1000;

    public final AlarmManager alarmManager;
    public final ReconnectReceiver reconnectReceiver;
    public final Context context;
    public final ConnectorThread connection;
    public final Handler handler;

    /**
     * Random per instance, so the receiver ignores reconnect broadcasts that lack this exact
     * token, including those from other Reconnector instances.
     */
    private final String reconnectToken = UUID.randomUUID().toString();

    /**
     * Milliseconds until the next attempt; it starts at 1000 and grows after every reconnect()
     * call.
     */
    public int retryDelay;
    // first time the receiver lost its connection
    public Long firstFailureTime;

    // set once the observers were stopped after 24 hours without connection
    public boolean daemonStopped = false;

    public Reconnector(ConnectorThread conn, Context context) {

        this.retryDelay = this.delay;
        this.connection = conn;
        this.context = context;
        // A Handler built this way binds to the looper of the constructing thread, so the
        // constructor needs a thread with a Looper.
        handler = new Handler();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        reconnectReceiver = new ReconnectReceiver();
        context.registerReceiver(reconnectReceiver, new IntentFilter(Actions.ACTION_RECONNECT.value));
    }

    public boolean reconnectPending = false;
    public void reconnect() {
        UrlUtils.logDebug(LogLevel.INFO, LogTag.RECONN_TAG.value, "Reconnector delayed. Reconnect called");

        if (this.firstFailureTime == null) {
            this.firstFailureTime = System.currentTimeMillis();
        }
        reconnectPending = true;

        // Check if we just have to do a handler delay

        boolean canRunHandler = this.retryDelay < 2000;
        // Only short delays use the handler: 1000, 1200, 1440 and 1728 ms do, and the fifth call's
        // 2073 ms goes to the alarm path.
        if (canRunHandler) {
            // is my main thread still alive, if not here's your alarm
            if (handler == null || handler.getLooper() == null || !handler.getLooper().getThread().isAlive()) {
                    UrlUtils.logDebug(LogLevel.VERBOSE, LogTag.RECONN_TAG.value,"Thread is not alive");
                canRunHandler = false;
            }
        }

        if (canRunHandler) {
            UrlUtils.logDebug(LogLevel.VERBOSE, LogTag.RECONN_TAG.value,"Setting handler postDelayed for: " + retryDelay);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reconnectPending = false;
                    connection.connect();
                }
            }, retryDelay);
            // The cast truncates, and the delay is capped at 3,600,000 ms (one hour).
            this.retryDelay = (int) Math.min(this.retryDelay * 1.2f, 60 * 60 * 1000f);
            return;
        }

        // Otherwise fall back to the alarm manager

        try {
            UrlUtils.logDebug(LogLevel.VERBOSE, LogTag.RECONN_TAG.value,"Setting reconnect alarm for " + retryDelay);
            Intent i = new Intent(Actions.ACTION_RECONNECT.value);
            i.setPackage(context.getPackageName());
            i.putExtra("reconnect_token", reconnectToken);
            // Request code 0 and FLAG_UPDATE_CURRENT reuse one pending intent, so cancelling it
            // first leaves at most one reconnect alarm pending.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pi);
            // The elapsed-realtime clock keeps counting while the device sleeps, and the wakeup
            // type wakes it to deliver the broadcast.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + retryDelay, pi);
        } catch (Exception e) {
            UrlUtils.logDebug(LogLevel.WARN, LogTag.RECONN_TAG.value,"Failed to set reconnect alarm ");
        }
        // The delay still grows when setting the alarm threw.
        this.retryDelay = (int) Math.min(this.retryDelay * 1.2f, 60 * 60 * 1000f);
    }

    public void destroy() {
        UrlUtils.logDebug(LogLevel.INFO, LogTag.RECONN_TAG.value, "Destroying Reconnector");
        if (alarmManager != null) {
            Intent i = new Intent(Actions.ACTION_RECONNECT.value);
            i.setPackage(context.getPackageName());
            // Pending intents match without comparing extras, so this cancels the alarm set in
            // reconnect() even though the token is missing.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pi);
        }
        if (handler != null) {
            // A null token removes every queued callback, including a delayed connect not yet run.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public class ReconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!reconnectToken.equals(intent.getStringExtra("reconnect_token"))) {
                return;
            }
            UrlUtils.logDebug(LogLevel.VERBOSE, LogTag.RECONN_TAG.value, "Received reconnect alarm");
            // connect() runs on the handler's thread, not inside onReceive.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reconnectPending = false;
                    connection.connect();
                }
            });

            UrlUtils.logDebug(LogLevel.VERBOSE, LogTag.RECONN_TAG.value, "Delay " + String.valueOf(retryDelay));

            if (firstFailureTime == null) {
                UrlUtils.logDebug(LogLevel.VERBOSE, LogTag.RECONN_TAG.value, "This should not happen... But is recoverable");
                firstFailureTime = System.currentTimeMillis();
            }
            if (!daemonStopped) {
                // The 24-hour limit (86,400,000 ms) is checked only here, so it applies only once
                // attempts have reached the alarm path.
                if (System.currentTimeMillis() - firstFailureTime > (1000 * 60 * 60 * 24)) {
                    for (Observer o : connection.listeners) {
                        o.stopScan2();
                    }
                    // Keeps observers from being stopped and the table from being cleared again
                    // until reset().
                    daemonStopped = true;

                    UrlUtils.logDebug(LogLevel.INFO, LogTag.RECONN_TAG.value, "24 hours without connection. All the observers are stopped.");

                    MessageCache msgCache = connection.messageCache;
                    // After the table is emptied, the cache is marked empty and its count invalid.
                    msgCache.database.execSQL("DELETE FROM SingleMessageStore;");
                    msgCache.cacheEmpty = true;
                    msgCache.countValid = false;
                    UrlUtils.logDebug(LogLevel.VERBOSE, LogTag.CACHE.value, "Deleted all messages from database");

                    UrlUtils.logDebug(LogLevel.INFO, LogTag.CONN_TAG.value, "24 hours without connection. Database cleared.");
                }
            }
        }
    }

    /**
     * destroy() runs first so no pending handler task or alarm fires with the old state.
     */
    public void reset() {
        destroy();
        this.retryDelay = this.delay;
        this.firstFailureTime = null;
        this.daemonStopped = false;
    }
}
