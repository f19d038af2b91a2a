/*
 * Holds a transaction's id, location id and tender list, and flattens them into a Parcel as two
 * strings, a count and then each tender in turn; CREATOR reads them back in that same sequence.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import android.os.Parcel
import android.os.Parcelable

data class SquareResponseTransaction(val id: String?,
                                     val location_id: String?,
                                     val tenders: List<SquareResponseTender>) : Parcelable
{
    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(parcel: Parcel,
                               flags: Int)
    {
        parcel.writeString(id)
        parcel.writeString(location_id)
        // The count comes before the tenders so the reader knows how many to read; an empty list
        // writes 0 and reads back as an empty list.
        parcel.writeInt(tenders.size)

        for (tender in tenders)
        {
            tender.writeToParcel(parcel,
                                 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SquareResponseTransaction>
    {
        override fun createFromParcel(parcel: Parcel): SquareResponseTransaction
        {
            val id = parcel.readString()
            val location_id = parcel.readString()
            // List(size) runs its builder once per index in order, so each tender's string is read
            // in the sequence it was written.
            val tenders = List<SquareResponseTender>(parcel.readInt())
                              { SquareResponseTender.CREATOR.createFromParcel(parcel) }
            return SquareResponseTransaction(id,
                                             location_id,
                                             tenders)
        }

        override fun newArray(size: Int): Array<SquareResponseTransaction?>
        {
            return arrayOfNulls(size)
        }
    }
}
