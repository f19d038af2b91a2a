/*
 * Parcelable video reference holding one optional Uri. The Uri is written with writeParcelable and
 * read back with this class's loader, so a null Uri survives the round trip as null.
 */
package com.telrenia.module.ptcore.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class PTVideo(
    private val uri: Uri?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTVideo> {
        override fun createFromParcel(parcel: Parcel): PTVideo {
            return PTVideo(parcel.readParcelable(PTVideo::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<PTVideo?> {
            return arrayOfNulls(size)
        }
    }
}
