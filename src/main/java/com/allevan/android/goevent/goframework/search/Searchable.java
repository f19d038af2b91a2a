/*
 * Contract for items listed in search: a string key, display texts, rank, count and an icon loaded
 * from a Context.
 */
package com.allevan.android.goevent.goframework.search;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface Searchable {

    public String getKey();

    public String getTitle();

    public String getSubtitle();

    public String getDescription();

    public int getRank();

    public int getCount();

    public Drawable loadIcon(Context context);

}
