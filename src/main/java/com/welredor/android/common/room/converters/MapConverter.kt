package com.welredor.android.common.room.converters

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** Stores property maps as JSON text in Room. */
object MapConverter {
    private val adapter = Moshi.Builder().build().adapter<Map<String, Any>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    @JvmStatic
    fun toJson(map: Map<String, *>?): String? = map?.let { adapter.toJson(@Suppress("UNCHECKED_CAST") (it as Map<String, Any>)) }

    @JvmStatic
    fun fromJson(json: String?): Map<String, Any>? = json?.let { adapter.fromJson(it) }
}
