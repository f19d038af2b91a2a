/*
 * Publishes a failed frame load by posting error wrappers to both the frame and position LiveData
 * of the repository.
 */
package com.telrenia.module.eventpass.pass

import com.telrenia.module.eventpass.models.DataWrapper
import kotlinx.coroutines.CoroutineScope

internal class PostFrameErrorCoroutine(private val loadFrame: LoadFrameContinuation) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both holders are set to errors, so observers of either one see the failure.
        loadFrame.repository.frameLive.value = DataWrapper(error = RuntimeException("Failed to load Frame"))
        loadFrame.repository.positionLive.value = DataWrapper(error = RuntimeException("Failed to get code pos"))
    }
}
