package com.welredor.android.common

import android.content.Context

/** The [Repository] of one project: the shared preferences "welredor-<projectId>". */
internal class SdkIdentifier(projectId: String, context: Context) : Repository {
    private val preferences = context.getSharedPreferences("welredor-$projectId", Context.MODE_PRIVATE)

    override fun get(key: String): String? = preferences.getString(key, null)

    override fun store(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
