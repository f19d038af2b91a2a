package com.welredor.android.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** Moshi's adapter of [SdkConfiguration] (what Moshi's code generator would write for @JsonClass). */
@Suppress("UNCHECKED_CAST")
class SdkConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<SdkConfiguration>() {
    private val mapAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    override fun fromJson(reader: JsonReader): SdkConfiguration? {
        val map = mapAdapter.fromJson(reader) ?: return null
        return SdkConfiguration(
            disabledPaths = map["disabledPaths"] as? Map<String, List<String>> ?: emptyMap(),
            disabledDevices = map["disabledDevices"] as? Map<String, List<String>> ?: emptyMap(),
            disabledUserAgents = map["disabledUserAgents"] as? List<String> ?: emptyList(),
            allowedAliasKeys = map["allowedAliasKeys"] as? List<String> ?: emptyList()
        )
    }

    override fun toJson(writer: JsonWriter, value: SdkConfiguration?) {
        mapAdapter.toJson(writer, value?.let {
            mapOf(
                "disabledPaths" to it.disabledPaths,
                "disabledDevices" to it.disabledDevices,
                "disabledUserAgents" to it.disabledUserAgents,
                "allowedAliasKeys" to it.allowedAliasKeys
            )
        })
    }
}
