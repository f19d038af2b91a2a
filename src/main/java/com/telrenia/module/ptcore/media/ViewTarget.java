/*
 * Same empty-callback Glide target as PTMediaViewTarget but bound to any View, so a load through
 * it changes nothing on screen.
 */
package com.telrenia.module.ptcore.media;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide [CustomViewTarget] whose callbacks do nothing.
 */
public final class ViewTarget<T> extends CustomViewTarget<View, T> {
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
     * The view must be non-null; CustomViewTarget checks it and uses it to work out the size to
     * load at.
     */
    public ViewTarget(View view) {
        super(view);
    }
}
