package com.allevan.android.goevent.goframework.codec

import android.content.Context
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences

/** The encrypted preferences under the name the app uses; [migrateEntry] stores a value right away. */
class SecurePreferences(fileName: String, context: Context) : SecureSharedPreferences(fileName, context) {

    fun migrateEntry(key: String, value: Any?) {
        val editor = edit()
        @Suppress("UNCHECKED_CAST")
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getStringNonNull(key: String, defValue: String): String = getNonNullString(key, defValue)

    fun a(key: String, value: String?) = putString(key, value)
}
