package com.welredor.android.common

/** Key-value storage of the SDK's state. */
interface Repository {
    fun get(key: String): String?
    fun store(key: String, value: String?)
}
