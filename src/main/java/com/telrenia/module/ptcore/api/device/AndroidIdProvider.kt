/*
 * Supplies the device's Settings.Secure ANDROID_ID as a token.
 */
package com.telrenia.module.ptcore.api.device

import android.content.Context
import android.provider.Settings

internal class AndroidIdProvider(private val context: Context) : TokenSource {
    override suspend fun getToken(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
