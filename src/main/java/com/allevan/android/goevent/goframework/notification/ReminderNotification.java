/*
 * Builds a reminder notification for one show from the show id in its payload. It looks up the
 * show's type, id, title, start date and start time, and turns them into an internal link and a
 * title that includes the remaining time. Every outcome reaches the caller through exactly one
 * callback call: acceptNotification on success, otherwise onError with a reason.
 */
package com.allevan.android.goevent.goframework.notification;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.goframework.notification.model.notification.BaseNotification;
import com.allevan.android.goevent.goframework.notification.payload.NotificationTrigger;

import java.util.Date;
import java.util.Locale;

public class ReminderNotification extends NotificationHandler<NotificationTrigger> {

    public ReminderNotification(NotificationTrigger payload) {
        super(payload);
    }

    @Override
    public void schedule(Context context, NotificationCallback callback) {
        deliver(context, callback);
    }

    @Override
    public void deliver(Context context, NotificationCallback callback) {
        // The id is inserted with %1$d under Locale.US, so it is always written as ASCII digits in
        // the SQL.
        String queryString = String.format(
                Locale.US,
                "SELECT ShowsExtended.object_type          AS ObjectType, " +
                "ShowsExtended.object_id            AS Id, " +
                "ShowsExtended.object_title                AS Title, " +
                "ShowsExtended.object_photo_suffix AS PhotoSuffix, " +
                "ShowsExtended.date_start           AS DateStart, " +
                "ShowsExtended.time_start           AS TimeStart " +
                "FROM ShowsExtended " +
                "WHERE ShowsExtended._id = %1$d",
                payload.getShowId());

        Cursor cursor = com.allevan.android.goevent.gcframework.database.DateFormatter.rawQuery(ContentCache.getInstance(context).getDatabase(), queryString);
        String title = null;
        Date remindDate = null;
        String uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = CursorUtils.getString(cursor, "Title");
                int id = CursorUtils.getInt(cursor, "Id");
                int type = CursorUtils.getInt(cursor, "ObjectType");
                Date date = CursorUtils.getDate(cursor, "DateStart");
                Date time = CursorUtils.getTime(cursor, "TimeStart");

                // A reminder time exists only when both the start date and the start time are
                // present; otherwise remindDate stays null and the db error is reported.
                if (date != null && time != null) {
                    remindDate = DateFormatter.combineDateTime(date, time);
                }

                uri = buildUri(id, type);
            }
            cursor.close();
        }

        // A missing row, a null or empty title, an unsupported object type or a missing time all
        // end in the same "Error fetching item from db" error.
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(title) && remindDate != null) {
            // This is the number of milliseconds until the start. For example, a start 90,000 ms
            // ahead gives remind_in = 90000, while a start that has already passed gives a value
            // of 0 or less.
            long remind_in = (remindDate.getTime() - System.currentTimeMillis());
            if (remind_in <= 0) {
                callback.onError(new NotificationCallback.NotificationException("Trying to remind for a past event; Maybe system time is set to a wrong value?"));
            } else {
                String fmt_title = ReminderManager.formatDelayWithTitle(context, title, remind_in);
                if (!TextUtils.isEmpty(fmt_title)) {
                    // The fully qualified name separates the notification model class from this
                    // handler, which has the same simple name.
                    BaseNotification reminder = new com.allevan.android.goevent.goframework.notification.model.notification.ReminderNotification(
                            payload.getNotificationId(),
                            fmt_title,
                            uri);
                    callback.acceptNotification(reminder);
                } else {
                    callback.onError(new NotificationCallback.NotificationException("could not build message for this reminder"));
                }
            }
        } else {
            callback.onError(new NotificationCallback.NotificationException("Error fetching item from db"));
        }
    }

    private String buildUri(int id, int type) {
        String uri;
        switch (type) {
            case 0:
                uri = "event";
                break;
            case 2:
                uri = "artist";
                break;
            case 4:
                uri = "venue";
                break;
            default:
                return null;
        }
        uri = "internal://" + uri + "/" + id;
        return uri;
    }
}
