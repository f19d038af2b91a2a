/*
 * Describes where an image request goes: an ImageView, a plain view or a media view, or a size
 * given in pixels, as dimension resource ids or as the original size.
 */
package com.telrenia.module.ptcore.media

import android.view.View
import android.widget.ImageView
import androidx.annotation.DimenRes

sealed class Target {
    companion object {
        /**
         * 原图尺寸
         */
        const val SIZE_ORIGINAL = Int.MIN_VALUE
    }

    class ImageViewTarget(val imageView: ImageView) : Target()
    class ViewTarget(val view: View) : Target()

    class MediaTarget : Target() {
        /**
         * Must be assigned before the target reaches the loader, which reads it directly.
         */
        lateinit var mediaView: PTMediaView
    }

    class DimenTarget : Target() {
        @DimenRes
        var width: Int = 0
            private set

        @DimenRes
        var height: Int = 0
            private set
    }

    /**
     * The constructor takes height before width.
     */
    class SizeTarget(val height: Int, val width: Int) : Target()

    object OriginalSize : Target()
}
