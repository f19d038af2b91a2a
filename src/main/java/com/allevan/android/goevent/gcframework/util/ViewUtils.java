package com.allevan.android.goevent.gcframework.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

@SuppressLint("NewApi") public class ViewUtils {
	
	public static void setBackgroundCompat(final View v, final Drawable background) {
		v.setBackground(background);
	}

    public static final int computeItemSize(
        final int elementCount, 
        final int viewSize, 
        final int elementSize,
        final int elementPadding,
        final boolean useQuota) {
    	
        int newSize = elementSize;

        if (elementCount > 0) {
            if (elementCount * newSize < viewSize) {
                if (useQuota) {
                    final int minSize = viewSize / elementCount;
                    final int addSize = minSize - newSize;
                    
                    newSize += addSize;
                } else {
                    newSize += 2 * elementPadding;
                }
            } else {
                newSize += 2 * elementPadding;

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
