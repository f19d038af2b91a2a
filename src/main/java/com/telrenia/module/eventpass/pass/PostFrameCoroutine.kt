/*
 * Publishes a finished frame load by setting the repository's frame LiveData to the bitmap held in
 * the AtomicReference and its position LiveData to the supplied PositionedBitmap.
 */
package com.telrenia.module.eventpass.pass

import android.graphics.Bitmap
import com.telrenia.module.eventpass.models.DataWrapper
import com.telrenia.module.eventpass.models.PositionedBitmap
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class PostFrameCoroutine(private val loadFrame: LoadFrameContinuation,
                                  private val frame: AtomicReference<Bitmap?>,
                                  private val position: PositionedBitmap) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The bitmap is read when this runs, and it may be null. Setting value needs the main
        // thread.
        loadFrame.repository.frameLive.value = DataWrapper(data = frame.get())
        loadFrame.repository.positionLive.value = DataWrapper(data = position)
    }
}
