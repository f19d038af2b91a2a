/*
 * Draws a themed divider below every RecyclerView item except the last, inset on both sides.
 */
package com.allevan.android.goevent.goframework.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.signalfestival.R;

/**
 * RecyclerView ItemDecoration to draw a dividing line at bottom of the views
 */
public class CellDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Loaded and tinted once in the constructor, then reused for every row by resetting its
     * bounds.
     */
    private GradientDrawable divider;
    /**
     * Extra horizontal inset in pixels, added to the RecyclerView's own padding at both ends.
     */
    int padding;

    public CellDividerDecoration(Context context) {
        divider = (GradientDrawable) context.getResources().getDrawable(R.drawable.cell_divider_shape);
        divider.setColor(ThemeManager.getInstance(context).getColorValue("list_cell_separator"));
        padding = context.getResources().getDimensionPixelSize(R.dimen.cell_padding);
    }

    /**
     * Drawn after the children, so the line lies on top of item content rather than under it.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Left and right are the same for all rows; for example, width 1080, no parent padding and
        // an inset of 32 give 32 to 1048.
        int left = parent.getPaddingLeft() + padding;
        int right = parent.getWidth() - parent.getPaddingRight() - padding;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            
            // Comparing the adapter position with itemCount - 1 skips the last item, so no line
            // trails the list.
            if(parent.getChildAdapterPosition(child) < parent.getAdapter().getItemCount()-1) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the child's bottom margin and is as tall as the
                // shape's intrinsic height.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
