package com.welredor.android.common

import io.reactivex.Flowable

fun <T> Flowable<T>.logErrors(logger: DebugLogger, message: String): Flowable<T> =
    doOnError { logger.error(message, it) }
