package com.telrenia.module.ptcore.api.types.raw

import android.graphics.Color
import android.net.Uri
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia

data class Asset(
    val URL: String? = null,
    val color: String? = null
) {
    /**
     * A URL wins over color, so color is never read while a URL is set.
     */
    fun toPTImage(): PTImage? {
        // If we have a URL, we generate a PTImage from the URL
        URL?.run {
            return PTImage.FromUrl(this)
        }
        // If we have a color, we generate a PTImage from the color
        color?.run {
            try {
                return PTImage.Color(Color.parseColor(this))
            } catch (e: IllegalArgumentException) {
                return null // We were not able to parse the color property.
            }
        }
        // Both URL and color were null.
        return null
    }
    fun toPTMedia(): PTMedia? {
        // Only a URL ending in ".mp4" (case-sensitive) becomes video; any other URL falls through
        // to an image.
        if (URL != null && URL.endsWith(".mp4")) {
            val uri: Uri = Uri.parse(URL)
            return PTMedia(uri)
        }
        toPTImage()?.let { image -> return PTMedia(img = image) }
        return null
    }
}
