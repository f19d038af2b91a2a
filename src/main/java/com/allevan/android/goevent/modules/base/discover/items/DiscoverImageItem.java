/*
 * Wraps an Ad as a discover list item of view type 8, and each getter forwards to that Ad.
 */
package com.allevan.android.goevent.modules.base.discover.items;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.ads.Ad;

public class DiscoverImageItem extends DiscoverItem {
    /**
     * Must be set before any getter runs, or each getter throws NullPointerException.
     */
    public Ad imageSource;

    @Override
    public int getViewType() {
        return 8;
    }

    public Drawable getDrawable(final Context context) {
        return this.imageSource.loadImage(context);
    }

    public int getResourceId() {
        return this.imageSource.getAdId();
    }

    public String getImageUrl() {
        return this.imageSource.getLink();
    }
}
