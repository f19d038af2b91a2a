/*
 * Loads the pieces of an event pass and publishes each one as read-only LiveData backed by
 * internal mutable holders. The background is loaded here on a GlobalScope coroutine. Its
 * drawable, or an error, is posted on the main thread. Frame loading is handed to
 * LoadFrameContinuation, which gets this repository and publishes its results through
 * PostFrameCoroutine or PostFrameErrorCoroutine. computeRect gives a default placement box when no
 * rectangle is supplied.
 */
package com.telrenia.module.eventpass.pass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telrenia.features.eventpass.R
import com.telrenia.g.eventpass.detection.BitmapRectProvider
import com.telrenia.g.eventpass.detection.OpenCvRectangleFinder
import com.telrenia.module.eventpass.models.CodeSpec
import com.telrenia.module.eventpass.models.DataWrapper
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.eventpass.models.PositionedBitmap
import com.telrenia.module.ptcore.api.endpoint.ApiEndpointBase
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.media.MediaLoader
import com.telrenia.module.ptcore.media.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

class PTEventPassRepository(internal val context: Context,
                            internal val mediaLoader: MediaLoader,
                            internal val codeProvider: BitmapRectProvider = OpenCvRectangleFinder()) : ApiEndpointBase(PTCore.instance.apiClient()) {

    internal val encoder = com.journeyapps.barcodescanner.BarcodeEncoder()

    internal val backgroundLive = MutableLiveData<DataWrapper<Drawable>>()
    /**
     * PostFrameCoroutine and PostFrameErrorCoroutine write this and positionLive through the
     * continuation's repository reference, which is why they are internal rather than private.
     */
    internal val frameLive = MutableLiveData<DataWrapper<Bitmap>>()
    internal val positionLive = MutableLiveData<DataWrapper<PositionedBitmap>>()

    val background: LiveData<DataWrapper<Drawable>>
        get() = backgroundLive

    val frame: LiveData<DataWrapper<Bitmap>>
        get() = frameLive

    val position: LiveData<DataWrapper<PositionedBitmap>>
        get() = positionLive

    /**
     * Wraps whatever qr() returns in a CodeSpec without changing it.
     */
    suspend fun getCodeSpec(): CodeSpec {
        val s = qr()
        return CodeSpec(s)
    }

    fun loadBackground(spec: ImgSpec) {
        var drawable: Drawable? = null
        GlobalScope.launch {
            try {
                // Requests the image at the spec's size, with a bundled badge background passed as
                // the loader's error image, and suspends in await() until loading finishes.
                drawable = mediaLoader.load(spec.img, Target.SizeTarget(spec.height, spec.width), onLoadingError = BadgeImages.getBadgeBackground()).asDrawable().await()
            } catch (e: Exception) {
                // Fall back to the bundled background when loading fails
                drawable = ContextCompat.getDrawable(context, R.drawable.badgeqr_bg)!!
                error(e)
            } finally {
                // Running in finally means a value is posted on every path, and switching to Main
                // is required because LiveData.value may only be set on the main thread.
                withContext(Dispatchers.Main) {
                    if (drawable != null)
                        backgroundLive.value = DataWrapper(data = drawable)
                    else
                        backgroundLive.value = DataWrapper(error = RuntimeException("Failed to load BG"))
                }
            }
        }
    }

    fun loadFrame(spec: ImgSpec, codeSpec: CodeSpec) {
        // The LoadFrameContinuation object is passed as the coroutine body itself, so it runs on
        // GlobalScope's default dispatcher.
        GlobalScope.launch(block = LoadFrameContinuation(this, spec, codeSpec))
    }

    // Without a detected rect, uses a box centred horizontally in the upper part of the image
    internal fun computeRect(rect: Rect?, bgWidth: Int, bgHeight: Int): Rect {
        // A detected rectangle is returned unchanged, with no clamping to the background size.
        if (rect != null)
            return  rect

        val width        = computeWidth(bgWidth)
        val height       = computeHeight(bgHeight)
        // For a 900x1600 background, width is 300 and height is 400, so left=300, top=300,
        // right=600, bottom=700.
        val left: Int    = (bgWidth - width) / 2
        // Dividing the spare height by 4 rather than 2 puts the box a quarter of the way down
        // instead of in the middle.
        val top: Int     = (bgHeight - height) / 4
        val right: Int   = left + width
        val bottom: Int  = top + height
        return Rect(left, top, right, bottom)
    }

    private fun computeWidth(bgWidth: Int): Int {
        // The floor is 150 px, so a background narrower than 150 gives a negative left.
        return max(150, bgWidth / 3)
    }

    private fun computeHeight(bgHeight: Int): Int {
        return max(150, bgHeight / 4)
    }
}
