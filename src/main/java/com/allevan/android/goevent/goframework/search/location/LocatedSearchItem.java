/*
 * Extends the search wrapper for items that may have a map position. It forwards the located
 * check, the LatLng and a location-specific icon to the wrapped item.
 */
package com.allevan.android.goevent.goframework.search.location;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.allevan.android.goevent.goframework.search.SearchItem;

import java.io.Serializable;

public class LocatedSearchItem<T extends LocatedSearchable> extends SearchItem<T> implements Serializable {
    public LocatedSearchItem(T item) {
        super(item);
    }

    public Drawable loadLocatedIcon(Context context) {
        return item.loadLocatedIcon(context);
    }

    public boolean isLocated() {
        return item.isLocated();
    }

    public LatLng getLatLng() {
        return item.getLatLng();
    }

}
