/*
 * Holds a column count, header and background images, optional name, description and background
 * colors, and a close button, and implements Parcelable. writeToParcel and createFromParcel walk
 * the fields in one fixed order, so adding or moving a field means changing both methods the same
 * way.
 */
package com.telrenia.module.ptbadges.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTButton
import com.telrenia.module.ptcore.models.PTImage

data class PTBadgeTemplate(
    val columns: Int,
    val header: PTImage?,
    val bg: PTImage?,
    val nameColor: Int?,
    val descColor: Int?,
    val bgColor: Int?,
    val closeBtn: PTButton?,
): Parcelable {
    companion object CREATOR : Parcelable.Creator<PTBadgeTemplate> {
        override fun createFromParcel(parcel: Parcel): PTBadgeTemplate {
            // Each nullable color is read as a presence int, followed by the value only when that
            // int is non-zero; the arguments are evaluated left to right, so the reads stay
            // aligned with the writes.
            return PTBadgeTemplate(
                parcel.readInt(),
                parcel.readParcelable(PTBadgeTemplate::class.java.classLoader),
                parcel.readParcelable(PTBadgeTemplate::class.java.classLoader),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readParcelable(PTBadgeTemplate::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PTBadgeTemplate?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(columns)
        parcel.writeParcelable(header, flags)
        parcel.writeParcelable(bg, flags)
        // A null color writes only a 0 marker, while a set color writes 1 and then the value; for
        // example, nameColor 0xFF0000 gives the ints 1, 16711680.
        if (nameColor != null) {
            parcel.writeInt(1)
            parcel.writeInt(nameColor)
        } else {
            parcel.writeInt(0)
        }
        if (descColor != null) {
            parcel.writeInt(1)
            parcel.writeInt(descColor)
        } else {
            parcel.writeInt(0)
        }
        if (bgColor != null) {
            parcel.writeInt(1)
            parcel.writeInt(bgColor)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(closeBtn, flags)
    }
}
