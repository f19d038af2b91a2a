package com.allevan.android.goevent.goframework.data

import android.content.Context

/**
 * The content database under the name the detail screens and ordering read it by: the [ContentCache].
 */
object GOSQLiteProvider {
    @JvmStatic
    fun getInstance(context: Context?): ContentCache = ContentCache.getInstance(context)
}
