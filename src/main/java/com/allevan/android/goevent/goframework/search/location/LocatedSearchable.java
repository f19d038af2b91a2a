/*
 * Adds to the search contract whether an item has a position, its map coordinate and an icon for
 * its located form.
 */
package com.allevan.android.goevent.goframework.search.location;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.allevan.android.goevent.goframework.search.Searchable;

public interface LocatedSearchable extends Searchable {
    public boolean isLocated();

    public LatLng getLatLng();

    public Drawable loadLocatedIcon(Context context);
}
