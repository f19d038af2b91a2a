/*
 * Holds references to a title TextView, a subtitle TextView and an ImageView, each with a plain
 * getter and setter. Each field is null until its setter is called, and a setter overwrites the
 * previous value without any check.
 */
package com.allevan.android.goevent.modules.base.audio.player.providers;

import android.widget.ImageView;
import android.widget.TextView;

final class PlayerViewHolder {

    private TextView titleView;
    private ImageView imageView;
    private TextView subtitleView;

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final TextView getSubtitleView() {
        return this.subtitleView;
    }

    public final void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public final void setSubtitleView(TextView subtitleView) {
        this.subtitleView = subtitleView;
    }

    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

}
