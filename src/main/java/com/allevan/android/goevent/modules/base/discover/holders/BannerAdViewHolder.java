/*
 * Caches the banner image and its foreground frame from an ad row's layout. It looks them up once
 * when the holder is built, so binding code reaches them through the getters.
 */
package com.allevan.android.goevent.modules.base.discover.holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.signalfestival.R;

public class BannerAdViewHolder extends RecyclerView.ViewHolder {
    private ImageView       bannerImage;
    private FrameLayout     foreground;

    public BannerAdViewHolder(final View pView) {
        super(pView);
        // findViewById returns null when the id is absent from the layout, and the matching getter
        // then returns null.
        this.bannerImage = pView.findViewById(R.id.banner_ad);
        this.foreground = pView.findViewById(R.id.banner_ad_foreground);
    }

    public ImageView getBannerImage() {
        return this.bannerImage;
    }

    public FrameLayout getForeground() {
        return this.foreground;
    }
}
