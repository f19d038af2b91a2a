package com.allevan.android.goevent.gcframework.view.animation;

import android.view.animation.Animation;

/**
 * Animation listener for callers that only react to the end of the animation.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
