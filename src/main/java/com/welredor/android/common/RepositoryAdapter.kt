package com.welredor.android.common

/** Values of one type kept in the [Repository] as JSON. */
interface RepositoryAdapter<T> : Cache2<T> {
    fun store(key: String, value: T?)
    override fun put(key: String, value: T?) = store(key, value)
}
