/*
 * Keeps a dot page indicator in step with a ViewPager2 by moving the highlighted dot to each newly
 * selected page.
 */
package com.allevan.android.goevent.goframework.tickets;

import androidx.viewpager2.widget.ViewPager2;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;

public final class DotIndicatorPageListener extends ViewPager2.OnPageChangeCallback {
    private final DotPageIndicatorView indicator;

    public DotIndicatorPageListener(DotPageIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // The page position is used directly as the dot index, so the indicator needs one dot per
        // page.
        indicator.setCurrentDotIndex(position);
    }
}
