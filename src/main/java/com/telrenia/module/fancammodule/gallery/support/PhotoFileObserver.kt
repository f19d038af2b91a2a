/*
 * Watches a directory for image files and turns each one into a PTPhoto with its file modification
 * date and a place name found from its EXIF coordinates. On a modify, create or delete event,
 * onEvent rescans the whole directory on the IO dispatcher and emits the new list into fileEvents;
 * getFiles can also be called directly. Reading EXIF data and geocoding run on one dedicated
 * thread, which stopWatching shuts down, so files are handled one at a time.
 */
package com.telrenia.module.fancammodule.gallery.support

import android.location.Geocoder
import android.net.Uri
import android.os.FileObserver

import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.models.PTImage

import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileInputStream
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoFileObserver(private val directory: File) :
    FileObserver(directory.absolutePath) {

    /**
     * A dispatcher backed by one named thread; readPhotoData and lookupPlaceName switch to it, so
     * lookups never run in parallel.
     */
    private val coroutineScope =
        Executors.newSingleThreadExecutor(LocationThreadFactory).asCoroutineDispatcher()

    private val geocoder = Geocoder(PTCore.instance.context, Locale.getDefault())
    private val extensions = arrayOf(".jpg", ".jpeg", ".png")

    /**
     * Without replay, only active collectors get a list, and with no collector an emitted list is
     * dropped; the one extra slot lets emit return without waiting for a slow collector.
     */
    private val fileEvents: MutableSharedFlow<List<PTPhoto>> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 1
    )

    override fun onEvent(event: Int, path: String?) {
        // Only modifications, creations and deletions trigger a reload of the photo list
        when (event) {
            MODIFY, CREATE, DELETE -> {
                debug("File system update")
                GlobalScope.launch(Dispatchers.IO) {
                    fileEvents.emit(getFiles())
                }
            }
            else -> debug("File system event ignored: ${event}")
        }
    }

    /**
     * Closing the dispatcher means getFiles must not be called after this.
     */
    override fun stopWatching() {
        super.stopWatching()
        coroutineScope.close()
    }

    /**
     * A missing directory is created and gives an empty list, as does a null listFiles result;
     * extensions match case-insensitively, so "A.JPG" counts.
     */
    suspend fun getFiles(): List<PTPhoto> {
        if (!directory.exists() || !directory.isDirectory) {
            directory.mkdirs()
            return emptyList()
        }

        val files = directory.listFiles { _, filename ->
            extensions.any {
                filename?.endsWith(it, true) == true
            }
        } ?: return emptyList()

        return files.map { file ->
            readPhotoData(file)
        }
    }

    private suspend fun readPhotoData(file: File): PTPhoto = withContext(coroutineScope) {
        // Any failure reading EXIF data or geocoding leaves the location null, but the photo is
        // still returned.
        val location = try {
            val exif = FileInputStream(file).use { ExifInterface(it) }
            val latLong: DoubleArray? = exif.latLong

            lookupPlaceName(latLong)

        } catch (ex: Throwable) {
            error(ex, "Failed to fetch a location for photo")
            null
        }

        var image = PTImage.FromUri(Uri.fromFile(file))
        var date = Date(file.lastModified())
        PTPhoto(
            image,
            date,
            location,
            file
        )
    }

    private suspend fun lookupPlaceName(
        latLong: DoubleArray?
    ): String? =
        withContext(coroutineScope) {
            if (latLong == null || latLong.size != 2) return@withContext null

            val addresses = geocoder.getFromLocation(latLong[0], latLong[1], 1)
                ?: return@withContext null
            // Locality "Springfield" with subLocality "Downtown" gives "Springfield, Downtown";
            // locality alone gives "Springfield, " and neither gives an empty string.
            val address = addresses.firstOrNull() ?: return@withContext null

            (address.locality?.let { "$it, " } ?: "") + (address.subLocality ?: "")
        }

    private object LocationThreadFactory: ThreadFactory {
        override fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, "locationLookupWorker")
        }
    }
}
