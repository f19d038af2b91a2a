/*
 * Reads this device's Android ID from secure settings through the given context's content resolver
 * and returns it as a string.
 */
package com.allevan.android.goevent.gcframework.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceIdHelper {

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        val androidId = Settings.Secure.ANDROID_ID
        return Settings.Secure.getString(context.contentResolver, androidId)
    }
}
