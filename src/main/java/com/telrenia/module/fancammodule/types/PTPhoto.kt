/*
 * Bundles a photo's image with when it was taken, an optional place name and an optional local
 * file, and passes them between components as a Parcelable; writeToParcel and CREATOR must use the
 * same field order for a photo to survive a round trip.
 */
package com.telrenia.module.fancammodule.types

import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.telrenia.module.ptcore.models.PTImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * PTPhoto is a wrapper class around a PTImage retaining fancam specific metadata
 */
data class PTPhoto(
        val image: PTImage?,
        val date: Date?, // Date and time photo was taken
        val locationName: String?, // User-facing user-provided location name if any
        val localFile: File? // local file persistence for image
) : Parcelable {

    /**
     * Not a constructor property, so it stays out of equals, copy and the parcel; each instance,
     * including one rebuilt from a parcel, makes its own with the default locale.
     */
    private val formatter = SimpleDateFormat("hh:mma, MMM d, yyyy", Locale.getDefault())

    /**
     * False when there is no local file or when the delete fails.
     */
    fun deleteFile(): Boolean = localFile?.delete() == true

    internal fun getDetailsSpannable(): Spannable {
        val d = formatter.format(date)
        return if (locationName != null) {
            SpannableString("$d @ $locationName").apply {
                // Bold starts at d.length + 2, the space right after '@', so for "03:15PM, Jan 5,
                // 2020 @ Park" (d is 20 chars) it covers " Park"; the inclusive flags extend the
                // bold to text inserted at either edge.
                setSpan(
                        StyleSpan(android.graphics.Typeface.BOLD),
                        d.length + 2,
                        length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        } else {
            SpannableString(d)
        }
    }

    fun hasFile(): Boolean = localFile?.exists() == true

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeParcelable(image, flags)
            writeSerializable(date)
            writeString(locationName)
            writeSerializable(localFile)
        }
    }

    companion object CREATOR : Parcelable.Creator<PTPhoto> {
        override fun createFromParcel(parcel: Parcel) = PTPhoto(
                image = parcel.readParcelable(PTPhoto::class.java.classLoader),
                date = parcel.readSerializable() as Date?,
                locationName = parcel.readString(),
                localFile = parcel.readSerializable() as File?
        )

        override fun newArray(size: Int): Array<out PTPhoto?> = arrayOfNulls(size)
    }
}
