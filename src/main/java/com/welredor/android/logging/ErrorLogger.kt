package com.welredor.android.logging

/** Takes the SDK's errors. */
interface ErrorLogger {
    fun log(message: String, throwable: Throwable?)
}
