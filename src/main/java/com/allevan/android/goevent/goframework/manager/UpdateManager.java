/*
 * Singleton that throttles starts of GOUpdateService. sync marks a run as in progress (syncState
 * 0) and sends an ACTION_SYNC intent, and onSyncFinished ends the run and records its time. Later
 * non-forced syncs need connectivity and must wait 30 minutes after that time. allowSyncNow ends a
 * running sync with a timestamp already one interval old, so the next call is not throttled.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.gcframework.util.ConnectivityHelper;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.ota.GOUpdateService;

public class UpdateManager implements Flushable {

    private static final long SYNC_INTERVAL = TimeConstants.MINUTE_MILLIS * 30L;

    private static UpdateManager instance;

    private Context context;
    /**
     * -1 means no sync has finished yet, which skips the interval check.
     */
    private long lastSyncTime = -1;
    // 0 while a sync is running, -1 otherwise
    private int syncState = -1;

    private UpdateManager(Context context) {
        // Only the application context is kept, since the singleton lives longer than any single
        // caller.
        this.context = context.getApplicationContext();
    }

    public void onSyncFinished() {
        // Calls made when no sync is running are ignored, so a finish that comes twice records the
        // time only once.
        if (syncState == 0) {
            syncState = -1;
            lastSyncTime = System.currentTimeMillis();
        }
    }

    public static UpdateManager from(Context context) {
        return getInstance(context);
    }

    public static UpdateManager getInstance(Context context) {
        if (instance == null)
            instance = new UpdateManager(context);

        return instance;
    }

    public int getPendingUpdates() {
        return GOUpdateService.getDatabaseVersion(context);
    }

    public int getUpdateTotal() {
        return GOUpdateService.getImageVersion(context);
    }

    public void sync() {
        sync(false);
    }

    public void sync(boolean ignoreInterval) {

        // Only one sync runs at a time; calls during a run are dropped even when ignoreInterval is
        // true.
        if (syncState == 0) {
            return;
        }

        // Check the time between this request and the last sync
        if (!ignoreInterval) {
            if (!ConnectivityHelper.isOnline(context)) {
                return;
            }
            // The >= keeps a sync from starting at exactly 30 minutes. For a sync that finished at
            // T, a call at T+29 minutes returns, and a call at T+31 minutes goes on.
            if (lastSyncTime != -1 && (lastSyncTime + SYNC_INTERVAL) >= System.currentTimeMillis()) {
                return;
            }
        }

        // Set before starting the service, and cleared only by onSyncFinished or allowSyncNow;
        // until then every sync call returns early.
        syncState = 0;

        Intent sync = new Intent(Intent.ACTION_SYNC, null, context, GOUpdateService.class);
        context.startService(sync);
    }

    public void allowSyncNow() {
        if (syncState == 0) {
            syncState = -1;
            // Backdating by one interval makes lastSyncTime + SYNC_INTERVAL equal the current
            // time, so a check one millisecond later passes: at 1000 ms, lastSyncTime becomes 1000
            // - 1800000, and a call at 1001 compares 1000 >= 1001, which is false.
            lastSyncTime = System.currentTimeMillis() - SYNC_INTERVAL;
        }
    }

    /**
     * Nothing is cached, so flushing leaves the sync state and timestamp untouched.
     */
    @Override
    public void flush(Context context) {
    }
}
