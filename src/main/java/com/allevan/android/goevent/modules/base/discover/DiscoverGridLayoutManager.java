/*
 * A grid layout manager for the discover list. It overrides the height of item layout params with
 * fixed heights derived from the RecyclerView's width and span count, and scrolls a requested item
 * to the top edge.
 */
package com.allevan.android.goevent.modules.base.discover;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DiscoverGridLayoutManager extends GridLayoutManager {


    public DiscoverGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public DiscoverGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        RecyclerView.LayoutParams lp = super.generateLayoutParams(c, attrs);
        // Negative heights are MATCH_PARENT or WRAP_CONTENT, and those are kept as they are.
        if (lp.height < 0) {
            return lp;
        }

        // With one span the height is half the width (width 1080 gives 540). Otherwise it is width
        // over span count (3 spans gives 360, a square cell). getWidth is 0 before layout, which
        // gives a height of 0.
        if (getSpanCount() == 1) {
            lp.height = getWidth() / 2;
        } else {
            lp.height = getWidth() / getSpanCount();
        }

        return lp;
    }

    @Override
    public void scrollToPosition(int position) {
        // Offset 0 puts the item at the top, where a plain scrollToPosition only scrolls as far as
        // needed to bring it into view.
        super.scrollToPositionWithOffset(position, 0);
    }
}
