/*
 * Builds on the base list cell by adding optional accessory containers on the left and right of
 * the cell's content row. Each container is inflated from the same accessory layout on first
 * request and inserted at the start or end of the content layout. The margin overrides treat a
 * visible container as needing text spacing on its side. Every time a container is created or its
 * view is replaced, the text margins are recomputed.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allevan.signalfestival.R;

public class AccessoryListCell extends ListCell {

    private ViewGroup leftAccessoryLayout, rightAccessoryLayout;

    public AccessoryListCell(Context context) {
        this(context, null);
    }

    public AccessoryListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean hasLeftMargin() {
        return super.hasLeftMargin() || (leftAccessoryLayout != null && leftAccessoryLayout.getVisibility() != View.GONE);
    }

    /**
     * These fields are still null while the base constructor runs and calls this override, so the
     * null check lets it fall back to the base result then.
     */
    @Override
    protected boolean hasRightMargin() {
        return super.hasRightMargin() || (rightAccessoryLayout != null && rightAccessoryLayout.getVisibility() != View.GONE);
    }

    public ViewGroup getLeftAccessoryLayout() {
        if (leftAccessoryLayout == null) {
            // Inflating against contentLayout without attaching gives the container layout params
            // from that parent, so it can be added by hand at a chosen index.
            leftAccessoryLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.go_listview_cell_accessory, contentLayout, false);
            // Index 0 puts the left container before the image and texts already in the content
            // row.
            contentLayout.addView(leftAccessoryLayout, 0);

            updateTextMargins();
        }
        return leftAccessoryLayout;
    }

    public ViewGroup getRightAccessoryLayout() {
        if (rightAccessoryLayout == null) {
            rightAccessoryLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.go_listview_cell_accessory, contentLayout, false);
            // Adding at the current child count places the right container after all existing
            // children.
            contentLayout.addView(rightAccessoryLayout, contentLayout.getChildCount());
            updateTextMargins();
        }
        return rightAccessoryLayout;
    }

    /**
     * Creates the container if needed, replaces whatever view it held with the given one, and
     * centers that view vertically.
     */
    public void setLeftAccessoryView(View accessoryView) {
        if (leftAccessoryLayout == null) {
            getLeftAccessoryLayout();
        }

        leftAccessoryLayout.removeAllViews();
        leftAccessoryLayout.addView(accessoryView);
        // The cast needs the accessory container to hand its children FrameLayout params once they
        // are added.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) accessoryView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        updateTextMargins();
    }

    public void setRightAccessoryView(View accessoryView) {
        if (rightAccessoryLayout == null) {
            getRightAccessoryLayout();
        }
        rightAccessoryLayout.removeAllViews();
        rightAccessoryLayout.addView(accessoryView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) accessoryView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        updateTextMargins();
    }

}
