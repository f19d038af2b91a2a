/*
 * Base model for notifications, in part mapped from JSON through Gson field names. Subclasses
 * supply the text, link, id, style and channel, while this class holds the timestamp, the read
 * state and the persistence flag. Content exists when there is a message or a URL.
 */
package com.allevan.android.goevent.goframework.notification.model.notification;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public abstract class BaseNotification {

    /**
     * Static and private, so subclasses that want another category must override getCategory.
     */
    private static String category = "other";

    /**
     * Defaults to the creation time; Gson or setTimestamp can replace it.
     */
    @SerializedName("timestamp")
    protected long timestamp = System.currentTimeMillis();

    /**
     * Starts true and is only cleared by markAsRead.
     */
    @SerializedName("unread")
    protected boolean unread = true;

    @SerializedName("is_persistent")
    protected boolean persistent;

    public abstract String getTitle();
    public abstract String getMessage();
    public abstract String getButtonLabel();
    public abstract String getUrl();
    public abstract String getId();
    public abstract int getStyle();
    public abstract String getChannelId(Context context);

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCategory() {
        return category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * A title alone does not count as content.
     */
    public boolean hasContent() {
        return (!TextUtils.isEmpty(getMessage()) || !TextUtils.isEmpty(getUrl()));
    }

    public void markAsRead() {
        unread = false;
    }

    public final boolean isPersistent() {
        return persistent;
    }

}
