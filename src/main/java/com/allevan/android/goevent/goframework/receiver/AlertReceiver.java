/*
 * Handles a reminder alarm broadcast. It returns early while reminders are disabled or when the
 * intent carries no data URI. Otherwise it takes the numeric item id at the end of the URI. It
 * wraps that id in a NotificationTrigger keyed by a new random string and sends the resulting
 * ReminderNotification through the notification manager.
 */
package com.allevan.android.goevent.goframework.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;

import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.notification.ReminderNotification;
import com.allevan.android.goevent.goframework.notification.payload.NotificationTrigger;
import com.allevan.android.goevent.goframework.provider.ScheduleContract;

import java.util.UUID;

/**
 * Handle performance and show alert intents.
 *
 */
public class AlertReceiver extends BroadcastReceiver {

  /**
   * Intent's Uris
   */
  private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    URI_MATCHER.addURI(ScheduleContract.AUTHORITY, "performances/*", 2048);
    URI_MATCHER.addURI(ScheduleContract.AUTHORITY, "shows/*", 2304);
  }


  @Override
  public void onReceive(Context ctx, Intent intent) {
    // ignore if disabled
    if (!ReminderManager.getInstance(ctx).isEnabled()) {
      return;
    }
    // attempt to get the item id
    Uri uri = intent.getData();
    if (uri == null) {
      return;
    }
    // ContentUris.parseId reads the last path segment as a long; a URI ending in /performances/42
    // gives 42. A non-numeric segment throws NumberFormatException, and the long is narrowed to
    // int.
    int id = (int) ContentUris.parseId(uri);
    // create new notification
    ReminderNotification reminder = new ReminderNotification(new NotificationTrigger(String.valueOf(UUID.randomUUID().hashCode()), id));
    // send it
    GONotificationManager.Companion.from(ctx).sendNotification(reminder);
  }
}
