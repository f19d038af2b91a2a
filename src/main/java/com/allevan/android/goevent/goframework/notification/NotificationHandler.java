/*
 * Base for notification handlers bound to a typed payload. Subclasses implement schedule and
 * deliver and report each result through a NotificationCallback.
 */
package com.allevan.android.goevent.goframework.notification;

import android.content.Context;

import com.google.gson.GsonBuilder;

public abstract class NotificationHandler<P extends NotificationHandler.Payload> {

    /**
     * Marker type with no members; it only restricts which payload classes a handler accepts.
     */
    public interface Payload {

    }

    protected P payload;

    public NotificationHandler(P payload) {
        this.payload = payload;
    }

    public GsonBuilder createGsonBuilder() {
        // Supplies a Gson builder that reads and writes dates in the "yyyy-MM-dd HH:mm:ss"
        // pattern.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public abstract void schedule(Context context, NotificationCallback callback);
    public abstract void deliver(Context context, NotificationCallback callback);
    
}
