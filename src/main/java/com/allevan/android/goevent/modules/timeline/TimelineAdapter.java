package com.allevan.android.goevent.modules.timeline;

import android.graphics.Rect;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the timeline adapters: holds the data and the computed cell of every adapter
 * position (view type and bounds in content coordinates), laid out by {@link TimelineLayoutManager}.
 */
public abstract class TimelineAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLayoutListener {
        void onLayoutComputed();
    }

    /** The cell of one adapter position. */
    public static class ItemInfo {
        private final int type;
        private final Rect bounds;
        /** Stays at the top of the view when the content scrolls vertically (hour headers ...). */
        private final boolean stickyTop;
        /** Spans the content across (venue rows, break markers). */
        private final boolean spanning;

        public ItemInfo(int type, Rect bounds) {
            this(type, bounds, false, false);
        }

        public ItemInfo(int type, Rect bounds, boolean stickyTop, boolean spanning) {
            this.type = type;
            this.bounds = bounds;
            this.stickyTop = stickyTop;
            this.spanning = spanning;
        }

        public int getType() {
            return type;
        }

        public Rect getBounds() {
            return bounds;
        }

        public boolean isStickyTop() {
            return stickyTop;
        }

        public boolean isSpanning() {
            return spanning;
        }
    }

    private final OnLayoutListener layoutListener;
    private T data;
    private SparseArray<ItemInfo> items;

    protected TimelineAdapter(OnLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /** Computes the cells of the current data, keyed by adapter position. */
    public abstract SparseArray<ItemInfo> computeItems();

    public SparseArray<ItemInfo> getItems() {
        return items;
    }

    public T getData() {
        return data;
    }

    public void setItems(T data) {
        this.data = data;
        this.items = computeItems();
        notifyDataSetChanged();
        if (layoutListener != null) {
            layoutListener.onLayoutComputed();
        }
    }

    @Override
    public int getItemViewType(int position) {
        ItemInfo info = items != null ? items.get(position) : null;
        return info != null ? info.getType() : 0;
    }
}
