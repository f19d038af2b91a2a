package com.allevan.android.goevent.goframework.tickets;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Shifts the pages horizontally and fades the pages next to the current one
 * down to 70% opacity.
 */
public final class ParallaxPageTransformer implements ViewPager2.PageTransformer {
    private final float pageWidth;
    private final float pageMargin;

    public ParallaxPageTransformer(float p, float pageMargin) {
        this.pageWidth = p;
        this.pageMargin = pageMargin;
    }

    @Override
    public void transformPage (View page, float position) {
        // Position 0 is the current page and ±1 its neighbours. For example, width 300, margin 20
        // and position 1 give an offset of -340.
        final float offset = -(2 * pageMargin + pageWidth) * position;
        if (position < -1) {
            // Pages beyond -1 use the opposite sign of the offset.
            page.setTranslationX(-offset);
        } else if(position <= 1) {
            // Alpha falls from 1 to 0.7 by position ±0.3 and stays at 0.7 out to ±1.
            float foremostPageAlpha = Math.max(0.7f, 1 - Math.abs(position));
            page.setTranslationX(offset);
            page.setAlpha(foremostPageAlpha);
        } else {
            // This page is way off-screen to the right.
            page.setAlpha(0f);
            page.setTranslationX(offset);
        }
    }
}
