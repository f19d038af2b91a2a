/*
 * A simple, non-persistent reminder with an id, a title and a URL. It has no message or button
 * label, so hasContent depends only on the URL. It keeps the base category "other" and uses the
 * reminder channel.
 */
package com.allevan.android.goevent.goframework.notification.model.notification;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.artists.NotificationChannels;

public class ReminderNotification extends BaseNotification {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;


    public ReminderNotification (String id, String title, String url){
        this.id = id;
        this.title = title;
        this.url = url;
        // Set explicitly, so reminders are never persistent.
        persistent = false;
    }

    @Override
    public String getChannelId(Context context) {
        return NotificationChannels.ChannelType.Reminder.getChannelId(context);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Reminders carry no body text.
     */
    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getButtonLabel() {
        return null;
    }

    @Override
    public int getStyle() {
        return 0;
    }
}
