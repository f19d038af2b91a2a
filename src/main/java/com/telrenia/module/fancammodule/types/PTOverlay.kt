/*
 * Describes one overlay as three optional images: a preview plus portrait and landscape variants.
 * They are parceled in that fixed order and read back the same way.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage

data class PTOverlay(val preview: PTImage?, val portrait: PTImage?, val landscape: PTImage?) : Parcelable {
    /**
     * This is a single-asset shortcut: the same image serves as preview, portrait and landscape.
     */
    constructor(asset: PTImage) : this(asset, asset, asset)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PTOverlay> {
            // Reads preview, portrait and landscape in the order writeToParcel wrote them; any
            // null written comes back as null.
            override fun createFromParcel(parcel: Parcel) = PTOverlay(
                parcel.readParcelable(PTOverlay::class.java.classLoader),
                parcel.readParcelable(PTOverlay::class.java.classLoader),
                parcel.readParcelable(PTOverlay::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<PTOverlay?>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(preview, flags)
        parcel.writeParcelable(portrait, flags)
        parcel.writeParcelable(landscape, flags)
    }

    override fun describeContents() = 0
}
