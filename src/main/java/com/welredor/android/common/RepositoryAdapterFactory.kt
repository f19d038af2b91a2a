package com.welredor.android.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.welredor.android.errors.ErrorReporter
import java.lang.reflect.Type

/** Makes [RepositoryAdapter]s over [repository]; a value that cannot be read or written is reported and taken as absent. */
internal class RepositoryAdapterFactory(
    private val repository: Repository,
    private val moshi: Moshi,
    private val errorReporter: ErrorReporter
) {
    fun <T> adapter(type: Type): RepositoryAdapter<T> = object : RepositoryAdapter<T> {
        private val jsonAdapter: JsonAdapter<T> by lazy { moshi.adapter<T>(type) }

        override fun get(key: String): T? = try {
            repository.get(key)?.let { jsonAdapter.fromJson(it) }
        } catch (e: Exception) {
            errorReporter.report("Error reading $key", e)
            null
        }

        override fun store(key: String, value: T?) = try {
            repository.store(key, value?.let { jsonAdapter.toJson(it) })
        } catch (e: Exception) {
            errorReporter.report("Error storing $key", e)
        }
    }
}
