/*
 * Parcelable model for one selectable choice with an optional price. writeToParcel and
 * ChoiceCreator.createFromParcel must handle the same fields in the same order, because
 * ItemVariation embeds choices inline in its own parcel.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

data class Choice(
        val id: String?,
        val externalId: String?,
        val title: String?,
        var price: Money?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags:Int) {
        parcel.run {
            writeString(id)
            writeString(externalId)
            writeString(title)
            // A 1/0 flag goes before the price so the reader knows whether a Money payload
            // follows. A null price writes only the 0.
            price?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: run {
                writeInt(0)
            }
        }
    }

    override fun describeContents() : Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR : Parcelable.Creator<Choice> = ChoiceCreator()
    }

    class ChoiceCreator : Parcelable.Creator<Choice> {
        override fun createFromParcel(parcel:Parcel) : Choice {
            return Choice(
                    parcel.run {
                        readString()
                    },
                    parcel.run {
                        readString()
                    },
                    parcel.run {
                        readString()
                    },
                    parcel.run {
                        // Mirrors the flag written in writeToParcel: any nonzero value reads a
                        // Money, while zero gives null and reads nothing more.
                        if (readInt()!=0) {
                            Money.CREATOR.createFromParcel(this)
                        }
                        else null
                    }
            )
        }

        override fun newArray(size:Int) : Array<Choice?>{
            return arrayOfNulls(size)
        }
    }
}
