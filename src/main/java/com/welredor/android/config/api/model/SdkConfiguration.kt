package com.welredor.android.config.api.model

import com.squareup.moshi.JsonClass

/**
 * The SDK configuration from the CDN: where the SDK stays off (domain -> path patterns, manufacturer
 * family -> device model patterns, user agent patterns) and which alias keys may be shared.
 */
@JsonClass(generateAdapter = true)
data class SdkConfiguration(
    val disabledPaths: Map<String, List<String>> = emptyMap(),
    val disabledDevices: Map<String, List<String>> = emptyMap(),
    val disabledUserAgents: List<String> = emptyList(),
    val allowedAliasKeys: List<String> = emptyList()
)
