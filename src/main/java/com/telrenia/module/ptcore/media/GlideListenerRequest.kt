package com.telrenia.module.ptcore.media

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Bridges a Glide load to ImageRequest: results arrive through the RequestListener callbacks, and
 * callers either subscribe or block in get until one of them fires.
 */
public class GlideListenerRequest<T> : ImageRequest<T>, RequestListener<T> {

    // When successful, store the model
    private var model: T? = null
    private var onSuccess: ((value: T) -> Unit)? = null

    // When failed, store the exception
    private var exception: Exception? = null
    private var onFailure: ((value: Exception) -> Unit)? = null

    // Lock and condition used by [get] to wait until the request succeeds or fails
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()

    /**
     * A failure without an exception wakes waiters but calls no callback; get then throws the
     * generic "Failed to load PTImage!" error.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        exception = e
        lock.withLock { condition.signalAll() } // Wake up all waiting threads.
        if (e != null) onFailure?.invoke(e)
        // Returning false lets Glide still deliver the failure to the target.
        return false
    }

    override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Notify the subscriber and wake up all waiting threads
        onSuccess?.invoke(resource)
        this.model = resource
        lock.withLock { condition.signalAll() }
        // Returning false lets Glide still hand the resource to the target.
        return false
    }

    /**
     * Each call replaces the stored callbacks, so only the latest subscriber is notified. If the
     * request has already finished, the matching callback runs at once on the caller's thread.
     */
    override fun subscribe(onSuccess: (value: T) -> Unit, onFailure: ((value: Exception) -> Unit)?) {
        // Store provided lambdas
        this.onSuccess = onSuccess
        this.onFailure = onFailure

        // If previously succeeded or failed, immediately call relevant callbacks.
        // Otherwise, the lambda will get executed when the request succeeds or fails
        if (model != null) onSuccess(model!!) // Invoke success callback if instantly successful
        if (exception != null && onFailure != null) onFailure(exception!!) // Invoke failure callback if already failed
    }

    /**
     * Moves the blocking get onto the IO dispatcher so the suspending caller's thread is not held.
     */
    public override suspend fun await(): T = withContext(Dispatchers.IO) {
        get()
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread while the load is still
     * pending.
     */
    public fun get(): T {

        // Skip locking if instantly successful
        if (model != null) return model!!

        // Try-Finally approach to unlock right away
        lock.lock()
        try {

            // Block current thread until request succeeds or fails
            if (model == null && exception == null) condition.await()

            // Return value if successful
            if (model != null) return model!!

            // Otherwise throw an error with the exception
            if (exception != null) throw RuntimeException("PTImage loading failed", exception)

        } finally {
            // Unlock the lock
            lock.unlock()
        }

        // Throw error on failure
        throw RuntimeException("Failed to load PTImage!")
    }
}
