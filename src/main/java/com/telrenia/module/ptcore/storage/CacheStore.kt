package com.telrenia.module.ptcore.storage

/**
Key-value cache with suspending accessors.
*/
interface CacheStore {
    suspend fun putInt(key: String, value: Int)

    suspend fun putLong(key: String, value: Long)

    suspend fun putString(key: String, value: String?)

    suspend fun getString(key: String): String

    suspend fun putBoolean(key: String, value: Boolean)

    suspend fun getInt(key: String): Int

    suspend fun getBoolean(key: String): Boolean

    suspend fun hasKey(key: String): Boolean

    suspend fun getLong(key: String): Long
}
