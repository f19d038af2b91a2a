/*
 * Holds the images for the camera screen's eight buttons and its background, and carries them
 * across Android Parcels. Each button defaults to a DrawableResources value wrapped by
 * asLocalImage, while bg defaults to null. writeToParcel stores the nine fields in constructor
 * order, and CREATOR.createFromParcel reads them back in that same order. Adding, removing or
 * reordering a field therefore means changing the constructor, the reader and the writer together.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.fancam.preload.DrawableResources
import com.telrenia.module.ptcore.models.PTImage

data class PTCameraStyle(
    val btnFlash: PTImage? = DrawableResources.ic_flash.asLocalImage(),
    val btnSwitchCamera: PTImage? = DrawableResources.ic_camera.asLocalImage(),
    val btnOverlays: PTImage? = DrawableResources.ic_select_filter.asLocalImage(),
    val btnTakePic: PTImage? = DrawableResources.ic_take_photo.asLocalImage(),
    val btnRetakePic: PTImage? = DrawableResources.ic_retry.asLocalImage(),
    val btnDone: PTImage? = DrawableResources.ic_done.asLocalImage(),
    val btnShare: PTImage? = DrawableResources.ic_share_android.asLocalImage(),
    val btnDelete: PTImage? = DrawableResources.ic_delete.asLocalImage(),
    val bg: PTImage? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PTCameraStyle> {
            // The nine reads are positional and must match writeToParcel: flash, switch camera,
            // overlays, take picture, retake, done, share, delete, then bg.
            override fun createFromParcel(parcel: Parcel) = PTCameraStyle(
                parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                parcel.readParcelable(PTCameraStyle::class.java.classLoader),
                parcel.readParcelable(PTCameraStyle::class.java.classLoader)
            )

            // Parcel uses this to build typed arrays; every slot starts as null.
            override fun newArray(size: Int) = arrayOfNulls<PTCameraStyle?>(size)
        }

        // Any button image left null falls back to its default icon; bg stays as given.
        operator fun invoke(
            btnFlash: PTImage?,
            btnSwitchCamera: PTImage?,
            btnOverlays: PTImage?,
            btnTakePic: PTImage?,
            btnRetakePic: PTImage?,
            btnDone: PTImage?,
            btnShare: PTImage?,
            btnDelete: PTImage?,
            bg: PTImage?
        ): PTCameraStyle = PTCameraStyle(
            btnFlash ?: DrawableResources.ic_flash.asLocalImage(),
            btnSwitchCamera ?: DrawableResources.ic_camera.asLocalImage(),
            btnOverlays ?: DrawableResources.ic_select_filter.asLocalImage(),
            btnTakePic ?: DrawableResources.ic_take_photo.asLocalImage(),
            btnRetakePic ?: DrawableResources.ic_retry.asLocalImage(),
            btnDone ?: DrawableResources.ic_done.asLocalImage(),
            btnShare ?: DrawableResources.ic_share_android.asLocalImage(),
            btnDelete ?: DrawableResources.ic_delete.asLocalImage(),
            bg
        )
    }

    /**
     * writeParcelable also records a null field as a null marker, so the nine positions stay
     * aligned for the reader even when some images are absent.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(btnFlash, flags)
        parcel.writeParcelable(btnSwitchCamera, flags)
        parcel.writeParcelable(btnOverlays, flags)
        parcel.writeParcelable(btnTakePic, flags)
        parcel.writeParcelable(btnRetakePic, flags)
        parcel.writeParcelable(btnDone, flags)
        parcel.writeParcelable(btnShare, flags)
        parcel.writeParcelable(btnDelete, flags)
        parcel.writeParcelable(bg, flags)
    }

    /**
     * Returns zero because none of the contents are flagged as holding file descriptors.
     */
    override fun describeContents() = 0
}
