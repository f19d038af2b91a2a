/*
 * Holds camera-screen state and writes captured photos. It uses stored preferences to decide
 * whether the overlay tutorial should be shown, and caches the overlay list fetched through
 * FanCamRepository. It also saves a bitmap as a JPEG in the given directory, tagging it with
 * lastLocation when one has been set. lastPhoto records the most recent save and is changed only
 * by savePhoto.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.telrenia.module.fancammodule.support.FanCamRepository
import com.telrenia.module.fancammodule.support.FanCamTemplateConverter
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.loader.ResourceLoader
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.StyleViewModel
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.models.PTImage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.UUID

internal class PTCameraViewModel(val directory: File) : StyleViewModel<PTFanCamStyle>() {

    private val preferences =
        PTCore.instance.preferences
    var showingTutorial = false
    var captureMode = PTCameraFragment.CaptureMode.CAMERA
    var lastPhoto: PTPhoto? = null
        private set
    var lastLocation: Location? = null
    private val fanCamRepository = FanCamRepository(getApi())
    /**
     * Null until getOverlays first completes a fetch; after that, the cached list is returned
     * without fetching again.
     */
    private var overlays: List<PTOverlay>? = null

    suspend fun needsToShowTutorial(): Boolean {
        // Keys for preferences
        val overlayKey =
            "fanCamOverlayTutorial" // Whether the overlay tutorial has been seen
        val viewCountKey =
            "fanCamTutorialViewCt"  // Key to keep track of the no of times you've seen it.


        // A missing counter, or one at 15 or more, restarts the cycle by clearing the seen flag
        // and setting the counter to 0. For example, a count of 15 yields true, and the next call,
        // which reads 0, yields false.
        if (!preferences.hasKey(viewCountKey) || (preferences.getInt(viewCountKey) >= 15)) {
            setOverlayTutorialSeen(false)
            resetTutorialViewCount()
        } else {
            setOverlayTutorialSeen(true) // Seen fewer than 15 times
        }

        // The branch above has just written this flag, so the result is true exactly when the
        // counter was missing or had reached 15.
        if (!preferences.getBoolean(overlayKey)) {
            return true
        } else {
            return false
        }
    }


    override fun makeTemplateLoader(
        context: Context,
        templateFetcher: IJsonConfigFetcher
    ): ResourceLoader<PTFanCamStyle> = FanCamTemplateConverter(
        templateFetcher
    )

    suspend fun getOverlays(): List<PTOverlay> {
        if (overlays != null) {
            return overlays!!
        }
        overlays = fanCamRepository.getOverlays()
        return overlays!!
    }

    internal suspend fun setOverlayTutorialSeen(seen: Boolean) =
        // Put false to indicate that tutorial still needs to be shown onload
        preferences.putBoolean("fanCamOverlayTutorial", seen)

    /**
     * Adds one to the stored count that needsToShowTutorial compares with 15.
     */
    internal suspend fun incrementTutorialViewCount() {
        preferences.putInt(
            "fanCamTutorialViewCt",
            preferences.getInt("fanCamTutorialViewCt") + 1
        );
    }

    internal suspend fun resetTutorialViewCount() = preferences.putInt(
        "fanCamTutorialViewCt", 0
    )


    fun savePhoto(bitmap: Bitmap) {
        try {
            // Create the output directory for the photo if it doesn't exist
            if (!directory.exists()) {
                directory.mkdirs()
            }
            // Save the image to that directory
            val outputFile =
                File("${directory.canonicalPath}/${UUID.randomUUID()}.jpg")
            outputFile.createNewFile()
            FileOutputStream(outputFile).use { fileOut ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOut)
                val capturedPhotoUri = Uri.fromFile(outputFile)
                lastPhoto = PTPhoto(
                    PTImage.FromUri(capturedPhotoUri),
                    Date(),
                    null,
                    outputFile
                )
            }
            // if we previously got a location, use it to edit the EXIF data for the image
            lastLocation?.let {
                val exifInterface =
                    ExifInterface(outputFile.canonicalPath)
                exifInterface.setLatLong(it.latitude, it.longitude)
                exifInterface.saveAttributes()
            }
        } catch (e: IOException) {
            error(e, "Failed to save the photo")
        }
    }

}
