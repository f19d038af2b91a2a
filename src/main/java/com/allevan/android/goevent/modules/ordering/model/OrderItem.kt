/*
 * Represents one line of an order, computes its total as unit price times quantity, and defines
 * its Parcel form. Variations are flattened as a map count, then each key followed by its value
 * count and strings, and the creator rebuilds them in that same order.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

data class OrderItem(
    val vendorItemId: String,
    val title: String,
    var itemVariations: HashMap<String, ArrayList<String>>,
    var quantity: Int,
    var price: Money
) : Parcelable {

    val totalPrice : Money
        get() = price * quantity

    /**
     * Matches on item id, title and chosen variations but ignores quantity and price, so two lines
     * that differ only in count are treated as the same item.
     */
    fun isSameItem(item: OrderItem): Boolean {
        return vendorItemId == item.vendorItemId &&
            title == item.title &&
            itemVariations == item.itemVariations
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vendorItemId)
        parcel.writeString(title)

        parcel.writeInt(itemVariations.size)
        for ((k, v) in itemVariations) {
            parcel.writeString(k)
            parcel.writeInt(v.size)
            for (s in v) {
                parcel.writeString(s)
            }
        }

        parcel.writeInt(quantity)
        // Money is written inline without a class name, so it must be read back with
        // Money.CREATOR.
        price.writeToParcel(parcel, 0)
    }

    companion object OrderItemCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderItem> = object : Parcelable.Creator<OrderItem> {

            override fun createFromParcel(parcel: Parcel): OrderItem {
                val vendorItemId = parcel.readString() ?: ""
                val title = parcel.readString() ?: ""

                val itemVariationsSize = parcel.readInt()
                val itemVariations = HashMap<String, ArrayList<String>>(itemVariationsSize)
                repeat(itemVariationsSize) {
                    // A null key or value string is read back as empty.
                    val k = parcel.readString() ?: ""
                    val vSize = parcel.readInt()
                    val v = ArrayList<String>(vSize)
                    repeat(vSize) {
                        v.add(parcel.readString() ?: "")
                    }
                    itemVariations[k] = v
                }

                val quantity = parcel.readInt()
                val price = Money.CREATOR.createFromParcel(parcel)

                return OrderItem(vendorItemId, title, itemVariations, quantity, price)
            }

            override fun newArray(size: Int): Array<OrderItem?> = arrayOfNulls(size)
        }
    }
}
