/*
 * Notification from the manager side, whose texts come from an optional advanced notification and
 * otherwise from a plain title. With an advanced payload, its first push text's message becomes
 * the title, its extra message the body and its link the URL, and the style is 1. Without it, only
 * the title is set and the style is 0.
 */
package com.allevan.android.goevent.goframework.notification.model.notification;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import app.artists.NotificationChannels;

public class GoManagerNotification extends BaseNotification{

    /**
     * Returned through the override of getCategory, in place of the base category "other".
     */
    private static String category = "gomanager";

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("advanced_notification")
    private GCAdvancedNotification advancedNotification;

    /**
     * Used by Gson; instances built this way are always persistent.
     */
    private GoManagerNotification() {
        persistent = true;
    }

    @Override
    public String getMessage() {
        // The body is the extra message, as the main message serves as the title.
        return advancedNotification != null? advancedNotification.getExtraMessage() : null;
    }

    @Override
    public String getButtonLabel() {
        return advancedNotification != null? advancedNotification.getButtonLabel() : null;
    }

    @Override
    public String getUrl() {
        return advancedNotification != null? advancedNotification.getLink() : null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getTitle() {
        // The advanced message takes priority; the plain title is used only when there is no
        // advanced payload.
        return advancedNotification != null? advancedNotification.getMessage() : title;
    }

    @Override
    public int getStyle() {
        return advancedNotification != null? 1 : 0;
    }

    public GoManagerNotification (String id, String title, long timestamp, boolean read){
        this(id, title, timestamp, null, read);
    }

    /**
     * The read argument is stored in persistent, so unread keeps its default of true.
     */
    public GoManagerNotification (String id, String title, long timestamp, GCAdvancedNotification advancedNotification, boolean read){
        this.id = id;
        this.title = title;
        this.advancedNotification = advancedNotification;
        this.persistent = read;
        setTimestamp(timestamp);
    }

    @Override
    public String getChannelId(Context context) {
        // Resolves the channel through the application context.
        return NotificationChannels.ChannelType.Notification.getChannelId(context.getApplicationContext());
    }

}
