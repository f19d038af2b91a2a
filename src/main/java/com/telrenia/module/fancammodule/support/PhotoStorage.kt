/*
 * Records one boolean per file, such as whether a photo was uploaded, in a CacheStore named photo.
 * Entries are keyed by the file's canonical path, so different path spellings of the same file
 * share one entry.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.storage.CacheStore

import java.io.File

class PhotoStorage {
    private val photoStore: CacheStore

    init {
        photoStore = PTCore.instance.storageProvider.create("photo")
    }

    suspend fun hasPhoto(photo: File): Boolean {
        return if (!photoStore.hasKey(photo.canonicalPath)) {
            // No entry stored for this path.
            false
        } else {
            photoStore.getBoolean(photo.canonicalPath)
        }
    }

    suspend fun savePhoto(photo: File, value: Boolean) {
        photoStore.putBoolean(photo.canonicalPath, value)
    }
}
