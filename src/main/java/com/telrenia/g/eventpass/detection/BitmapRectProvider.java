/*
 * Contract for finding a Rect within a given Bitmap.
 */
package com.telrenia.g.eventpass.detection;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface BitmapRectProvider {
    Rect findBoundingRect(Bitmap bmp);
}
