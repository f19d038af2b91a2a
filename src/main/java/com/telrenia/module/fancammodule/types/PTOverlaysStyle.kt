/*
 * Styles the overlay picker with an optional header, background and item background. Only itemBg
 * has a default, a grey rectangle from DrawableResources. The three images are parceled in
 * declaration order and must be read back the same way.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.fancam.preload.DrawableResources
import com.telrenia.module.ptcore.models.PTImage

data class PTOverlaysStyle(
    val header: PTImage? = null,
    val bg: PTImage? = null,
    val itemBg: PTImage? = DrawableResources.background_grey_rect.asLocalImage()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PTOverlaysStyle> {
            // The order here mirrors writeToParcel: header, bg, itemBg. An itemBg written as null
            // comes back as null rather than as the grey default.
            override fun createFromParcel(parcel: Parcel) = PTOverlaysStyle(
                parcel.readParcelable(PTOverlaysStyle::class.java.classLoader),
                parcel.readParcelable(PTOverlaysStyle::class.java.classLoader),
                parcel.readParcelable(PTOverlaysStyle::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<PTOverlaysStyle?>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(header, flags)
        parcel.writeParcelable(bg, flags)
        parcel.writeParcelable(itemBg, flags)
    }

    /**
     * Returns zero because no file descriptors are marked in the contents.
     */
    override fun describeContents() = 0

}
