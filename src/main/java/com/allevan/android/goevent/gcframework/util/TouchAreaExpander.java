/*
 * Enlarges a view's tappable area by dp on each side and registers the enlarged rectangle as a
 * TouchDelegate on up to number of its ancestors. The loop walks upward and, for each ancestor,
 * posts work through the current target's queue so it runs after layout, when hit rectangles hold
 * real positions. Each posted task maps the view's hit rect into that ancestor's coordinates and
 * replaces any delegate the ancestor already had.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

public class TouchAreaExpander {

    public static void expandTouchArea(final View view, int number, final int dp) {
        if (view != null) {
            // increase touch area to 'number' parents
            View target = view;
            for (int i = 0; i < number; i++) {
                // Stops at the first parent that is not a View, such as the top of the hierarchy,
                // so fewer than number delegates may be set.
                if (target.getParent() != null && target.getParent() instanceof View) {
                    final View parent = (View) target.getParent();
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect rect = new Rect();
                            view.getHitRect(rect);
                            View v = view.getParent() instanceof View ? (View) view.getParent() : null;
                            // getHitRect is relative to the immediate parent. Adding each
                            // ancestor's left and top, up to but not including parent, moves the
                            // rectangle into parent's coordinates.
                            while (v != null && v != parent) {
                                rect.offset(v.getLeft(), v.getTop());
                                v = v.getParent() instanceof View ? (View) v.getParent() : null;
                            }
                            Resources r = view.getContext().getResources();
                            // Negated so that inset grows the rectangle instead of shrinking it:
                            // dp 10 at density 2 gives -20, which widens each side by 20 pixels.
                            int pixel = (int) (-1f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
                            rect.inset(pixel, pixel);
                            TouchDelegate touchDelegate = new TouchDelegate(rect, view);
                            parent.setTouchDelegate(touchDelegate);
                        }
                    });
                    target = parent;
                } else {
                    break;
                }
            }
        }
    }
}
