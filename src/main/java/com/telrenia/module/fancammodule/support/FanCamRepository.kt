/*
 * Wraps the fan-cam endpoints for the current sub-brand and event. It builds a Retrofit service
 * from the inherited setup, turns raw overlay and photo replies into PTOverlay and PTPhoto models,
 * and posts photo files as multipart uploads. Successful uploads are recorded in a PhotoStorage
 * keyed by file, and the upload-permission flag is kept in the shared PTCore preferences.
 */
package com.telrenia.module.fancammodule.support

import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.fancammodule.types.RawOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.Session
import com.telrenia.module.ptcore.api.endpoint.ApiEndpointBase
import com.telrenia.module.ptcore.api.types.raw.Asset
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.storage.CacheStore

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import java.io.File
import java.util.Date

class FanCamRepository(
    private val client: Session
): ApiEndpointBase(client) {
    private val photoStorage = PhotoStorage()
    private val store: CacheStore

    private val fanCamApi: PTFanCamAPI = retrofit().create(PTFanCamAPI::class.java)

    init {
        // Preferences are read from the PTCore singleton during construction, so PTCore.instance
        // must be ready before this repository is built.
        store = PTCore.instance.preferences
    }

    suspend fun uploadPhoto(photoFile: File) {
        val requestFile: RequestBody = photoFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("picture", photoFile.name, requestFile)

        // Because the reply is wrapped in Response, a non-success status does not throw here. In
        // that case the file is simply not marked as uploaded.
        var response = fanCamApi.postPhoto(PTCore.instance.subBrandId, eventId(), body, os(), deviceId(), qr()).await()

        if (response.isSuccessful) {
            // Remember that we've uploaded this image.
            photoStorage.savePhoto(photoFile, true)
        }
    }

    suspend fun getOverlays(): List<PTOverlay> {
        val response = fanCamApi.getOverlays(PTCore.instance.subBrandId, this@FanCamRepository.eventId(), os(), deviceId(), qr()).await()

        return ArrayList<PTOverlay>().apply {
            response.forEach {
                this.add(toOverlay(it))
            }
        }
    }


    suspend fun needsToAskUploadPermission(): Boolean {
        // Returns true whenever the stored flag is not true, so storing false means the user is
        // asked again.
        return !store.getBoolean("upload_permission")
    }

    suspend fun setUploadPermission(permission: Boolean) {
        store.putBoolean("upload_permission", permission)
    }

    suspend fun getEventPhotos(): List<PTPhoto> {
        val response = fanCamApi.getPhotos(PTCore.instance.subBrandId, client.defaultEventId, os(), deviceId(), qr()).await()

        return ArrayList<PTPhoto>().apply {
            response.forEach {
                // Each photo is dated with the current time rather than a server value. A null
                // ImageUrl throws IllegalArgumentException and fails the whole list.
                this.add(PTPhoto(image = PTImage.FromUrl(requireNotNull(it.ImageUrl)), date = Date(), null, null))
            }
        }
    }

    /**
     * Preview and portrait are mandatory and throw if they are missing, while a missing landscape
     * asset just yields null.
     */
    private fun toOverlay(overlay: RawOverlay): PTOverlay {
        return PTOverlay(
            preview = toImage(overlay.PreviewAsset),
            portrait = toImage(overlay.PortraitAsset),
            landscape = toImageOrNull(overlay.LandscapeAsset)
        )
    }

    private fun toImage(asset: Asset?): PTImage {
        val url = if (asset != null) {
            AssetUrlUtils.resolveAssetUrl(asset)
        } else null

        return PTImage.FromUrl(requireNotNull(url))
    }

    private fun toImageOrNull(asset: Asset?): PTImage? {
        val url = if (asset != null) {
            AssetUrlUtils.resolveAssetUrl(asset)
        } else null

        return url?.let { PTImage.FromUrl(it) }
    }
}
