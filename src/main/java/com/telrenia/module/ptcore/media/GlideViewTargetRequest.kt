/*
 * Wraps a Glide FutureTarget as an ImageRequest. subscribe blocks on the future inside a
 * GlobalScope coroutine and reports on the main thread. await blocks on an IO thread, so its
 * failures are thrown to the caller.
 */
package com.telrenia.module.ptcore.media

import com.bumptech.glide.request.FutureTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class GlideViewTargetRequest<T>(private val request: FutureTarget<T>) : ImageRequest<T> {
    override fun subscribe(onSuccess: (value: T) -> Unit, onFailure: ((value: Exception) -> Unit)?) {
        GlobalScope.launch {
            val response = try {
                request.get()
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onFailure?.invoke(e)
                }
                return@launch
            }
            // An exception thrown by onSuccess itself is caught here and passed to onFailure, the
            // same as a failed load.
            withContext(Dispatchers.Main) {
                try {
                    onSuccess.invoke(response)
                } catch(e: Exception) {
                    onFailure?.invoke(e)
                }
            }
        }
    }

    override suspend fun await(): T = withContext(Dispatchers.IO) {
        request.get()
    }
}
