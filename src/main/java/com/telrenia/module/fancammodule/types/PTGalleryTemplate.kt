/*
 * Carries a gallery mode, ALL by default, across Parcels as the enum constant's name.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable

data class PTGalleryTemplate(val mode: GalleryMode = GalleryMode.ALL) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PTGalleryTemplate> {
            // valueOf throws if the stored name matches no GalleryMode constant, and the !! throws
            // if the string read is null. Renaming a constant therefore breaks reading parcels
            // written with the old name.
            override fun createFromParcel(parcel: Parcel) = PTGalleryTemplate(
                GalleryMode.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<PTGalleryTemplate?>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mode.name)
    }

    override fun describeContents() = 0
}
