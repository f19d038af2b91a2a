/*
 * Caches drawable resource ids looked up by name, so each name goes through
 * Resources.getIdentifier once for the shared instance. getInstance lazily builds that instance
 * from the first Context it receives.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;

import java.util.HashMap;

public class DrawableIdCache implements ManagerFlushable {

    private HashMap<String, Integer> idCache;

    private Context context;

    private static DrawableIdCache instance;

    private DrawableIdCache(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // passed component; the passed context is used only if getApplicationContext returns null.
        this.context = context.getApplicationContext();

        if (this.context == null) {
            this.context = context;
        }

        idCache = new HashMap<>();
    }

    public int getDrawableId(String drawable) {
        // getIdentifier returns 0 when no drawable matches, and that 0 is cached as well, so a
        // missing name is not looked up again.
        if (idCache.get(drawable) == null) {
            int id = context.getResources().getIdentifier(drawable, "drawable",
                    context.getPackageName());

            idCache.put(drawable, id);

            return id;
        } else {
            return idCache.get(drawable);
        }
    }

    public static DrawableIdCache getInstance(Context context) {

        if (instance == null) {
            instance = new DrawableIdCache(context);
        }

        return instance;
    }

    /**
     * Nothing is cleared here, so cached ids persist for the life of the instance.
     */
    @Override
    public void flush(Context context) {

    }
}
