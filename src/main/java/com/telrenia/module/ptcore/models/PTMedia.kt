/*
 * Parcelable media holder with a Uri, an image, or both; the secondary constructors build one with
 * the other side left null. Both fields are read back in the order they are written.
 */
package com.telrenia.module.ptcore.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class PTMedia(
    val uri: Uri?,
    val img: PTImage?
) : Parcelable {
    constructor(uri: Uri) : this(uri, null)
    constructor(img: PTImage?) : this(null, img)

    companion object CREATOR : Parcelable.Creator<PTMedia> {
        override fun createFromParcel(parcel: Parcel) = PTMedia(
            parcel.readParcelable(PTMedia::class.java.classLoader),
            parcel.readParcelable(PTMedia::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<PTMedia?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeParcelable(img, flags)
    }

    override fun describeContents(): Int = 0
}
