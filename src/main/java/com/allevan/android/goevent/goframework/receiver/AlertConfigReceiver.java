/*
 * Handles any broadcast it receives by refreshing reminders through the ReminderManager for that
 * context; the intent's action and data are not read.
 */
package com.allevan.android.goevent.goframework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.goframework.manager.ReminderManager;

/**
 * Refreshes the scheduled reminders when received.
 */
public class AlertConfigReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context ctx, Intent intent) {
    ReminderManager.getInstance(ctx).refresh();
  }
}
