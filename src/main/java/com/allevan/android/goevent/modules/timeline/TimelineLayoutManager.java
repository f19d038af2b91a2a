package com.allevan.android.goevent.modules.timeline;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out the timeline cells at the bounds its adapter computed, scrolling both ways over the
 * content; sticky cells (hour headers, "now" marker) stay at the top. Tells its listener the
 * horizontal offset whenever it changes.
 */
public class TimelineLayoutManager extends RecyclerView.LayoutManager {

    public interface OnPositionChangedListener {
        void onPositionChanged(int offset);
    }

    private final TimelineAdapter2 adapter;
    private OnPositionChangedListener positionListener;
    private int scrollX;
    private int scrollY;

    public TimelineLayoutManager(TimelineAdapter2 adapter) {
        this.adapter = adapter;
    }

    public void setPositionListener(OnPositionChangedListener positionListener) {
        this.positionListener = positionListener;
    }

    public void scrollToOffset(int offset) {
        scrollX = clamp(offset, adapter.getContentWidth() - getWidth());
        requestLayout();
        notifyPosition();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollX = clamp(scrollX, adapter.getContentWidth() - getWidth());
        scrollY = clamp(scrollY, adapter.getContentHeight() - getHeight());
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = clamp(scrollX + dx, adapter.getContentWidth() - getWidth());
        int consumed = target - scrollX;
        scrollX = target;
        fill(recycler, state);
        if (consumed != 0) {
            notifyPosition();
        }
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = clamp(scrollY + dy, adapter.getContentHeight() - getHeight());
        int consumed = target - scrollY;
        scrollY = target;
        fill(recycler, state);
        return consumed;
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        SparseArray<TimelineAdapter.ItemInfo> items = adapter.getItems();
        if (items == null || state.getItemCount() == 0) {
            return;
        }
        Rect viewport = new Rect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < items.size(); i++) {
            int position = items.keyAt(i);
            if (position >= state.getItemCount()) {
                continue;
            }
            TimelineAdapter.ItemInfo info = items.valueAt(i);
            Rect bounds = new Rect(info.getBounds());
            bounds.offset(-scrollX, info.isStickyTop() ? 0 : -scrollY);
            if (!Rect.intersects(bounds, viewport)) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, bounds.left, bounds.top, bounds.right, bounds.bottom);
            view.setTranslationZ(adapter.getTypeOrderOffset(position));
        }
    }

    private void notifyPosition() {
        if (positionListener != null) {
            positionListener.onPositionChanged(scrollX);
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
