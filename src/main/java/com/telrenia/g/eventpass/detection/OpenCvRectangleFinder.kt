package com.telrenia.g.eventpass.detection

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect

/**
 * Finds where the code goes in a pass frame: the bounding box of the frame's see-through window
 * (fully transparent pixels). No window: null, and the repository places the code itself.
 * (The original found the rectangle with OpenCV, which is not part of this build.)
 */
class OpenCvRectangleFinder : BitmapRectProvider {
    override fun findBoundingRect(bmp: Bitmap): Rect? {
        val w = bmp.width
        val h = bmp.height
        val pixels = IntArray(w * h)
        bmp.getPixels(pixels, 0, w, 0, 0, w, h)
        var left = w; var top = h; var right = -1; var bottom = -1
        for (y in 0 until h) for (x in 0 until w) {
            if (Color.alpha(pixels[y * w + x]) == 0) {
                if (x < left) left = x
                if (x > right) right = x
                if (y < top) top = y
                if (y > bottom) bottom = y
            }
        }
        return if (right < 0) null else Rect(left, top, right + 1, bottom + 1)
    }
}
