/*
 * Bundles an overlays style and a camera style into one Parcelable, and each part falls back to
 * its own defaults. The parts are written back to back with no separator, overlays first. They are
 * read back through each part's CREATOR in the same order, so that order must not change.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable

data class PTFanCamStyle(
    val overlaysStyle: PTOverlaysStyle = PTOverlaysStyle(),
    val cameraStyle: PTCameraStyle = PTCameraStyle()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PTFanCamStyle> {
            override fun createFromParcel(parcel: Parcel) = PTFanCamStyle(
                PTOverlaysStyle.CREATOR.createFromParcel(parcel),
                PTCameraStyle.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<PTFanCamStyle?>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        overlaysStyle.writeToParcel(parcel, 0)
        cameraStyle.writeToParcel(parcel, 0)
    }

    override fun describeContents() = 0
}
