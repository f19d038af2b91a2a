package com.welredor.android.errors

import com.welredor.android.logging.ErrorLogger

/** Reports the SDK's errors (they are stored and published to the error endpoint). */
interface ErrorReporter : ErrorLogger {
    fun report(message: String, throwable: Throwable?)

    override fun log(message: String, throwable: Throwable?) = report(message, throwable)
}
