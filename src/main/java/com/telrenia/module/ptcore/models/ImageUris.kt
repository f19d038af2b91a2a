package com.telrenia.module.ptcore.models

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

object ImageUris {
    fun fromResource(context: Context, res: Int): Uri = Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(context.resources.getResourcePackageName(res))
        .appendPath(context.resources.getResourceTypeName(res))
        .appendPath(context.resources.getResourceEntryName(res))
        .build()
}
