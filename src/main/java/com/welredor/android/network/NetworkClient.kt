package com.welredor.android.network

import io.reactivex.CompletableTransformer
import io.reactivex.Scheduler

/** Where network calls run, and how their errors are logged. */
interface NetworkClient {
    fun ioScheduler(): Scheduler
    fun logError(message: () -> String): CompletableTransformer
}
