package com.welredor.android.common

/** A cache of values by key. */
interface Cache2<T> {
    operator fun get(key: String): T?
    fun put(key: String, value: T?)
}
