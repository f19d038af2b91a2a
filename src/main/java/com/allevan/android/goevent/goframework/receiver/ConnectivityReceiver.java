/*
 * On each connectivity broadcast while online, starts an update sync. When the feature_fav_sync
 * flag is on and the account is unsynced, it also requests an immediate account sync. It does
 * nothing while offline.
 */
package com.allevan.android.goevent.goframework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.gcframework.util.ConnectivityHelper;
import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;

/**
 * When the device is online, starts an update and syncs pending favorites.
 * 
 */
public class ConnectivityReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (ConnectivityHelper.isOnline(context)) {
      UpdateManager.getInstance(context).sync();
      // Because && short-circuits, the account state is queried only when the flag is on.
      if (ConfigManager.getInstance(context).getBoolean("feature_fav_sync") && AccountManager.getInstance(context).isUnsynced()) {
        AccountManager.getInstance(context).requestSyncNow(true);
      }
    }
  }
}
