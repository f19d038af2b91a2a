/*
 * Runs the over-the-air update tasks on the IntentService worker thread and reports the results to
 * the rest of the app through local broadcasts. Each intent builds new task instances and runs
 * them in order. ERROR moves on to the next task. FATAL_ERROR ends the run early. DONE flushes the
 * application managers, broadcasts the task's OTA type and syncs the map. The static helpers read
 * and write the same preference keys that the tasks use to store their versions.
 */
package com.allevan.android.goevent.goframework.ota;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.goframework.manager.map.MapManager;
import com.allevan.android.goevent.root.GoeventApplication;

/**
 * A GOUpdateService is an IntentService downloading new data.
 */
public class GOUpdateService extends IntentService {
  
  /**
   * Used as both the read default and the value written when a version is cleared.
   * VersionedUpdateTask uses its own -1 default, so changing this field does not change that
   * check.
   */
  public static int defaultVersion = -1;
  /**
   * Tag used as the worker thread name.
   */
  private static final String TAG = GOUpdateService.class.getSimpleName();
  
  /**
   * Default constructor required by Android.
   */
  public GOUpdateService() {
    super(TAG);
  }
  
  /**
   * Return the current data version.
   *
   * @param context Current context.
   *
   * @return Returns the current data version.
   */
  public static int getDatabaseVersion(final Context context) {
    // This key must match the version key given to DatabaseUpdateTask in createTasks.
    return new SecurePreferences("goevent", context).getInt("current_database_version_signalfestival-2020",
      defaultVersion);
  }
  
  /**
   * Return the current image version.
   *
   * @param context Current context.
   *
   * @return Returns the current image version.
   */
  public static int getImageVersion(final Context context) {
    return new SecurePreferences("goevent", context).getInt("current_image_version_signalfestival-2020",
      defaultVersion);
  }
  
  /**
   * Reset the current database version.
   *
   * @param context Current context.
   */
  public static void clearDatabaseVersion(final Context context) {
    SecurePreferences preferences = new SecurePreferences("goevent", context);
    // After a reset, the next update check compares the remote version against the default. With
    // the default of -1, a remote version of 0 or higher starts a download.
    preferences.edit().putInt("current_database_version_signalfestival-2020", defaultVersion).apply();
  }
  
  public static void setImageVersion(final Context context) {
    SecurePreferences preferences = new SecurePreferences("goevent", context);
    // This writes a fixed version, so later image updates only run when the remote version is
    // greater than it.
    preferences.edit().putInt("current_image_version_signalfestival-2020", 112).apply();
  }
  
  public static void setDatabaseVersion(final Context context) {
    SecurePreferences preferences = new SecurePreferences("goevent", context);
    preferences.edit().putInt("current_database_version_signalfestival-2020", 112).apply();
  }
  
  protected UpdateTask[] createTasks() {
    // New instances are created for each intent, because each task keeps the versions it read
    // during its check until applyUpdate. Image data URLs contain %d, which is filled with each
    // missing version in turn.
    return new UpdateTask[] {
      new DatabaseUpdateTask(
        this,
        "https://content.eventdata.example/event/2020/latest/version",
        "https://content.eventdata.example/event/2020/latest/schedule.zip",
        "current_database_version_signalfestival-2020"),
      new ImageUpdateTask(
        this,
        "https://content.eventdata.example/event/2020/latest/version",
        "https://content.eventdata.example/event/2020/latest/data-v%d.zip",
        "current_image_version_signalfestival-2020"),
      new ImageUpdateTask(
        this,
        "https://content.eventdata.example/event/2020/latest/version",
        "https://content.eventdata.example/event/2020/latest/data-v%d.zip",
        "current_image_version_signalfestival-2020")
    };
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void onHandleIntent(final Intent workIntent) {
    // Background priority keeps downloads and extraction from competing with the UI thread.
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    
    for (UpdateTask task : createTasks()) {
      final UpdateTask.UpdateStatus status = task.execute();
      switch (status) {
        case ERROR:
          break;
          
        case FATAL_ERROR:
          // This returns before onSyncFinished and before the finished broadcast, so those run
          // only when no task reports FATAL_ERROR.
          UpdateManager.getInstance(this).allowSyncNow();
          return;
          
        case DONE:
          ((GoeventApplication) getApplicationContext()).flushManagers();
          
          Intent intent = new Intent("com.allevan.android.goevent.gcframework.action.OTA");
          intent.putExtra("com.allevan.android.goevent.gcframework.extra.OTA_TYPE", task.getOtaType());
          // Listeners tell which data changed from the OTA type extra: 0 for the database task, 1
          // for the image task.
          LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
          
          MapManager manager = MapManager.getInstance(getApplicationContext());
          if (manager != null) {
            manager.sync(true);
          }
          break;
      }
    }
    
    // This runs even when every task returned ERROR, for example when no update was available.
    UpdateManager.getInstance(this).onSyncFinished();
    
    Intent intent = new Intent("com.allevan.android.goevent.gcframework.action.OTA");
    intent.putExtra("com.allevan.android.goevent.gcframework.extra.EXTRA_OTA_FINISHED", true);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    
    MapManager manager = MapManager.getInstance(getApplicationContext());
    if (manager != null) {
      manager.requestSync();
    }
  }
}
