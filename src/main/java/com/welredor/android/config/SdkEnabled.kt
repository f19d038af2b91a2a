@file:JvmName("SdkEnabled")

package com.welredor.android.config

import com.welredor.android.config.api.model.SdkConfiguration

/** Whether the configuration leaves the SDK on for this device (model, OS version), app (id, version) and SDK version. */
fun isSdkEnabled(
    manufacturer: String,
    osVersion: String,
    appId: String,
    appVersion: String,
    sdkVersion: String,
    config: SdkConfiguration
): Boolean = ConfigMatcher.matches(manufacturer, osVersion, appId, appVersion, sdkVersion, config)
