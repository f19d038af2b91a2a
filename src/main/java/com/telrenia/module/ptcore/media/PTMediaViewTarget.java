/*
 * Supplies a Glide target bound to a PTMediaView; since the ready, failed and cleared callbacks
 * are empty, a request loaded into it leaves the view unchanged.
 */
package com.telrenia.module.ptcore.media;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide [CustomViewTarget] for a [PTMediaView] whose callbacks do nothing.
 */
public final class PTMediaViewTarget<T> extends CustomViewTarget<PTMediaView, T> {
    @Override
    protected void onResourceCleared(Drawable errorDrawable) {
    }

    @Override
    public void onLoadFailed(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
    }

    /**
     * CustomViewTarget rejects a null view, so callers must pass one.
     */
    public PTMediaViewTarget(PTMediaView view) {
        super(view);
    }
}
