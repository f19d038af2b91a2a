/*
 * View helpers. The background setters all forward to View.setBackground, and computeItemSize
 * works out a per-item pixel size for a row of elements within viewSize.
 */
package com.allevan.android.goevent.gcframework.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("NewApi") public class ViewUtils {
	
	public static void setBackgroundCompat(final View v, final Drawable background) {
		v.setBackground(background);
	}

	public static void setBackground(final View v, final Drawable background) {
		setBackgroundCompat(v, background);
	}

	public static void setBackgroundDrawable(final View v, final Drawable background) {
		setBackgroundCompat(v, background);
	}

	public static void setButtonBackground(final View button, final Drawable background) {
		setBackgroundCompat(button, background);
	}

	public static void setImageDrawable(final ImageView view, final Drawable drawable) {
		view.setImageDrawable(drawable);
	}

	/**
	 * Gives exactly the same result as computeItemSize.
	 */
	public static int computeCellWidth(final int elementCount, final int viewSize, final int elementSize,
			final int elementPadding, final boolean useQuota) {
		return computeItemSize(elementCount, viewSize, elementSize, elementPadding, useQuota);
	}

    public static final int computeItemSize(
        final int elementCount, 
        final int viewSize, 
        final int elementSize,
        final int elementPadding,
        final boolean useQuota) {
    	
        int newSize = elementSize;

        // A count of zero or less returns elementSize unchanged.
        if (elementCount > 0) {
            if (elementCount * newSize < viewSize) {
                if (useQuota) {
                    // Integer division; adding minSize - newSize makes the result simply minSize.
                    // For example, 3 items in 1000 give 333.
                    final int minSize = viewSize / elementCount;
                    final int addSize = minSize - newSize;
                    
                    newSize += addSize;
                } else {
                    newSize += 2 * elementPadding;
                }
            } else {
                newSize += 2 * elementPadding;

                // viewSize / newSize is integer division, so the quota always ends in .5. Trace
                // with view 1000, size 300 and padding 10: newSize is 320, the quota is 3.5, and
                // 3.5×320 > 1000 drops it to 2.5, giving 400.
                float idealQuota = viewSize / newSize + 0.5f;

                if (idealQuota * newSize > viewSize) {
                    idealQuota -= 1;
                }

                newSize = (int) Math.floor((float) viewSize / idealQuota);
            }
        }

        return newSize;
    }
}
