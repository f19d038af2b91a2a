package com.allevan.android.goevent.modules.base.discover.items;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.ads.a_2;

public class DiscoverImageItem extends DiscoverItem {
    public a_2 imageSource;

    @Override
    public int getViewType() {
        return 8;
    }

    public Drawable getDrawable(final Context context) {
        return this.imageSource.a(context);
    }

    public int getResourceId() {
        return this.imageSource.c();
    }

    public String getImageUrl() {
        return this.imageSource.d();
    }
}
