/*
 * Holds the photo under review and acts on it: it deletes or uploads its local file, checks
 * through PhotoStorage that the file is present, and reads and sets upload permission through
 * FanCamRepository. It also keeps two tutorial preferences, a view counter and a shown flag, which
 * needsToShowTutorial reads and rewrites. `photo` must be assigned before any photo method is
 * called.
 */
package com.telrenia.module.fancammodule.camera.review

import androidx.lifecycle.ViewModel
import com.telrenia.module.fancammodule.support.FanCamRepository
import com.telrenia.module.fancammodule.support.PhotoStorage
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.warn

class PTPhotoReviewViewModel : ViewModel() {
    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var photo: PTPhoto

    private val photoRepository = FanCamRepository(PTCore.instance.session())
    private val tutorialStore = PTCore.instance.preferences
    private val fileChecker = PhotoStorage()

    /**
     * Never throws: a failed delete is only logged as an error, and a missing file only logs a
     * warning.
     */
    fun deletePhotoFile() {
        if (photo.hasFile()) {
            val isSuccessful = photo.deleteFile()
            if (!isSuccessful) error("Failed to delete existing photo")
        } else warn("Trying to delete nonexisting photo")
    }

    suspend fun setTutorialShown(shown: Boolean)
        = tutorialStore.putBoolean(key = "fanCamReviewTutorial", value = shown)

    /**
     * Is false when localFile is null, because the null-safe result is compared with true.
     */
    suspend fun hasPhotoFile(): Boolean = photo.localFile?.let { local ->
        fileChecker.hasPhoto(local)
    } == true

    suspend fun setUploadPending(pending: Boolean) {
        photoRepository.setUploadPermission(permission = pending)
    }

    suspend fun incrementTutorialViewCount() {
        // Reads the stored count and writes it back plus one, so each call raises it by exactly
        // one.
        val oldValue = tutorialStore.getInt("fanCamReviewTutorialViewCt")
        tutorialStore.putInt(key = "fanCamReviewTutorialViewCt", value = oldValue + 1)
    }

    suspend fun isUploadPending(): Boolean = photoRepository.needsToAskUploadPermission()

    /**
     * Resets the flag from the counter before reading it. A stored count of 3 sets shown to true,
     * so the method returns false. A missing count or a count of 15 sets shown to false and the
     * count to 0, so the next call sees 0 and sets shown to true again.
     */
    suspend fun needsToShowTutorial(): Boolean {
        if (tutorialStore.hasKey("fanCamReviewTutorialViewCt") &&
            tutorialStore.getInt("fanCamReviewTutorialViewCt") < 15) {
            setTutorialShown(true)
        } else {
            setTutorialShown(false)
            resetTutorialViewCount()
        }

        // A missing flag key means false. Otherwise the result is the stored flag inverted.
        return if (!tutorialStore.hasKey("fanCamReviewTutorial")) false
        else !tutorialStore.getBoolean("fanCamReviewTutorial")
    }

    suspend fun resetTutorialViewCount()
        = tutorialStore.putInt(key = "fanCamReviewTutorialViewCt", value = 0)

    suspend fun uploadPhoto() {
        // Does nothing when there is no local file.
        photo.localFile?.let {
            photoRepository.uploadPhoto(it)
        }
    }
}
