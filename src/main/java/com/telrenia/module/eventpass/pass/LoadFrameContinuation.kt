package com.telrenia.module.eventpass.pass

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.telrenia.module.eventpass.models.CodeSpec
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.eventpass.models.PositionedBitmap
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.media.Target
import com.telrenia.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

/**
 * Loads the frame image described by [imgSpec] at its size, falling back to the bundled frame
 * when loading fails with an exception, then posts the frame with the [codeSpec] code placed in it
 * on the main thread, or posts an error when no frame image is available.
 * Other throwables are rethrown after posting.
 */
internal class LoadFrameContinuation(
    internal val repository: PTEventPassRepository,
    private val imgSpec: ImgSpec,
    private val codeSpec: CodeSpec,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Holds whichever bitmap the try or catch produced, for the finally block to read.
        val frameImage = AtomicReference<Bitmap?>(null)

        try {
            frameImage.set(
                repository.mediaLoader.load(
                    imgSpec.img,
                    Target.SizeTarget(imgSpec.height, imgSpec.width),
                    onLoadingError = BadgeImages.getBadgeFrame(),
                ).asBitmap().await()
            )
        } catch (exc: Exception) {
            // decodeResource returns null when the resource cannot be decoded, which leads to the
            // error branch below.
            frameImage.set(BitmapFactory.decodeResource(repository.context.resources, R.drawable.badgeqr_frame))
            scope.error(exc)
        } finally {
            // Runs after success, after the caught fallback, and after any other throwable, so a
            // frame or an error is always posted before that throwable propagates.
            val frame = frameImage.get()
            if (frame != null) {
                // The code is encoded at exactly the rect's width and height, so it fills the
                // region found in this frame.
                val rect = repository.computeRect(repository.codeProvider.findBoundingRect(frame), frame.width, frame.height)
                val positionedBitmap = PositionedBitmap(
                    repository.encoder.encodeBitmap(codeSpec.payload, codeSpec.barcodeFormat, rect.width(), rect.height()),
                    rect
                )

                withContext(Dispatchers.Main, PostFrameCoroutine(this, frameImage, positionedBitmap))
            } else {
                withContext(Dispatchers.Main, PostFrameErrorCoroutine(this))
            }
        }
    }

}
