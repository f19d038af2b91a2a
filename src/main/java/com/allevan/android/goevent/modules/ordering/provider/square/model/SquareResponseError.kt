/*
 * Carries one error's category and code, and lets it cross Android Parcel boundaries by writing
 * and reading both strings in a fixed order.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import android.os.Parcel
import android.os.Parcelable

data class SquareResponseError(val category: String?,
                               val code: String?) : Parcelable
{
    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(parcel: Parcel,
                               flags: Int)
    {
        // Category goes first and code second, and createFromParcel reads them back in the same
        // order, so swapping either side mixes up the two fields.
        parcel.writeString(category)
        parcel.writeString(code)
    }

    companion object CREATOR : Parcelable.Creator<SquareResponseError>
    {
        override fun createFromParcel(parcel: Parcel): SquareResponseError
        {
            return SquareResponseError(parcel.readString(),
                                       parcel.readString())
        }

        override fun newArray(size: Int): Array<SquareResponseError?>
        {
            return arrayOfNulls(size)
        }
    }
}
