/*
 * Holds a tender's id and makes it Parcelable as a single nullable string.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import android.os.Parcel
import android.os.Parcelable

data class SquareResponseTender(val id: String?) : Parcelable
{
    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(parcel: Parcel,
                               flags: Int)
    {
        // The id is the only value written, so SquareResponseTransaction can nest tenders one
        // after another in its own parcel.
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<SquareResponseTender>
    {
        override fun createFromParcel(parcel: Parcel): SquareResponseTender
        {
            return SquareResponseTender(parcel.readString())
        }

        override fun newArray(size: Int): Array<SquareResponseTender?>
        {
            return arrayOfNulls(size)
        }
    }
}
