/*
 * Carries one badge's id, name, description, earned flag, and earned and unearned images, and
 * implements Parcelable so it can be written to an Android Parcel and rebuilt from one.
 * writeToParcel and createFromParcel must handle the fields in the same order.
 */
package com.telrenia.module.ptbadges.types

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage

data class PTBadge(
    val badgeId: String?,
    val description: String?,
    val name: String?,
    val isEarned: Boolean,
    val earnedImageUrl: PTImage?,
    val unearnedImageUrl: PTImage?
): Parcelable {
    companion object CREATOR: Parcelable.Creator<PTBadge> {
        override fun createFromParcel(parcel: Parcel): PTBadge {
            // Reads the fields in exactly the order writeToParcel wrote them; the earned flag
            // comes back from an int, and any non-zero value means true.
            return PTBadge(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readParcelable(PTBadge::class.java.classLoader),
                parcel.readParcelable(PTBadge::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PTBadge?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(badgeId)
        parcel.writeString(description)
        parcel.writeString(name)
        // The flag is stored as 1 or 0, which createFromParcel turns back into a Boolean.
        parcel.writeInt(if (isEarned) 1 else 0)
        parcel.writeParcelable(earnedImageUrl, flags)
        parcel.writeParcelable(unearnedImageUrl, flags)
    }
}
