/*
 * Key-value store backed by one private SharedPreferences file. Each write is committed
 * synchronously on the calling coroutine's thread. Reads of missing keys return 0, false or an
 * empty string, so use hasKey to tell a stored default from an absent key.
 */
package com.telrenia.module.ptcore.storage

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("ApplySharedPref")
class SharedPrefsStore(context: Context,
                       private val preferencesName: String): CacheStore {

  private val prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

  override suspend fun putString(key: String, value: String?) {
    // Per SharedPreferences, a null value removes the key. commit blocks until the data is written
    // to disk, which is why the apply lint is suppressed.
    prefs.edit().putString(key, value).commit()
  }

  override suspend fun getInt(key: String): Int = prefs.getInt(key, 0)

  override suspend fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

  override suspend fun hasKey(key: String): Boolean = prefs.contains(key)

  override suspend fun getLong(key: String): Long = prefs.getLong(key, 0L)

  /**
   * The non-null default makes !! hold for missing keys.
   */
  override suspend fun getString(key: String): String = prefs.getString(key, "")!!

  override suspend fun putInt(key: String, value: Int) {
    prefs.edit().putInt(key, value).commit()
  }

  override suspend fun putLong(key: String, value: Long) {
    prefs.edit().putLong(key, value).commit()
  }

  override suspend fun putBoolean(key: String, value: Boolean) {
    prefs.edit().putBoolean(key, value).commit()
  }
}
