/*
 * Parcelable model for an item variation: keyed choices plus an allowed selection range stored as
 * two Ints. The range property reads and replaces both bounds as an IntRange, and isSingleValue
 * checks for exactly 1..1. The parcel layout is id, externalId, title, the choice count, the
 * key/choice pairs, then the lower and upper bounds, and the creator reads them back in that
 * order.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

data class ItemVariation(
        val id: String?,
        val externalId: String?,
        val title: String?,
        val choices: HashMap<String, Choice>,
        var lowerRange: Int,
        var higherRange: Int
) : Parcelable {
    companion object {
        @JvmField val CREATOR : Parcelable.Creator<ItemVariation> = ItemVariationCreator()
    }

    class ItemVariationCreator : Parcelable.Creator<ItemVariation> {
        override fun createFromParcel(parcel:Parcel) : ItemVariation {

            val id = parcel.readString()
            val externalId = parcel.readString()
            val title = parcel.readString()
            // The count written by writeToParcel tells the reader how many key/choice pairs
            // follow, and it also presizes the map.
            val size = parcel.readInt()
            val choices = HashMap<String, Choice>(size)
            for (i in 0 until size) {
                // A null key is stored as an empty string, and a repeated key keeps the last
                // choice read.
                val key = parcel.readString().orEmpty()
                val choice = Choice.CREATOR.createFromParcel(parcel)
                choices[key] = choice
            }
            val lowerRange = parcel.readInt()
            val higherRange = parcel.readInt()
            return ItemVariation(
                    id,
                    externalId,
                    title,
                    choices,
                    lowerRange,
                    higherRange
            )
        }

        override fun newArray(size:Int) : Array<ItemVariation?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The setter copies first and last, so an empty range such as 5..3 is stored as lowerRange 5
     * and higherRange 3.
     */
    var range: IntRange
        get() = lowerRange..higherRange
        set(value) {
            lowerRange = value.first
            higherRange = value.last
        }

    /**
     * True only when both bounds are 1; ranges such as 0..1 or 2..2 give false.
     */
    val isSingleValue: Boolean
        get() = range == (1..1)

    override fun writeToParcel(parcel:Parcel, flags:Int) {
        parcel.run {
            writeString(id)
            writeString(externalId)
            writeString(title)
            writeInt(choices.size)
            // Map iteration order is not fixed, but each key is written right next to its choice,
            // so the rebuilt map has the same entries.
            choices.forEach { (key, choice) ->
                writeString(key)
                choice.writeToParcel(parcel, 0)
            }
            writeInt(lowerRange)
            writeInt(higherRange)
        }
    }

    override fun describeContents() : Int {
        return 0
    }
}
