/*
 * Holds one order's line items, tip and optional transaction result, derives an age label and
 * totals from those items, and flattens itself into an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order, with the item list written as a
 * count followed by each OrderItem's own fields. The companion also builds short random codes.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.goframework.manager.LocaleManager
import com.allevan.android.goevent.goframework.manager.getLocalString
import com.allevan.android.goevent.goframework.manager.TextManager
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

data class Order(
    val vendorId: String,
    val items: MutableList<OrderItem>,
    val status: String?,
    val dateCreated: Long,
    var tipPercentage: Float,
    val orderId: String,
    var transactionResponse: TransactionResponse?
) : Parcelable {

    // Under a day: time of day; between one and two days: a fixed label; otherwise: the number of days
    val dateLabel: String
        get() {
            // A creation time in the future gives a negative value, which falls into the
            // time-of-day branch.
            val elapsed = System.currentTimeMillis() - dateCreated
            return when {
                elapsed < 86400000L -> {
                    // For example, with three hours elapsed this shows the creation time as hours
                    // and minutes in the app locale.
                    val format = SimpleDateFormat("HH:mm", LocaleManager.locale)
                    format.format(dateCreated)
                }
                elapsed > 86400000L && elapsed < 172800000L -> 10008.getLocalString()
                else -> {
                    // toDays truncates, so 5 days and 20 hours shows 5.
                    val daysSincePurchase = TimeUnit.MILLISECONDS.toDays(elapsed)
                    String.format(250067.getLocalString(), daysSincePurchase.toString())
                }
            }
        }

    val totalQuantity: Int
        get() = items.sumBy(QuantitySelector::getQuantity)

    val totalPrice: Money?
        get() = items.asSequence().map(PriceSelector::getPrice).sum()

    fun removeItemsWithTitle(context: Context) {
        val iterator = items.iterator()

        while (iterator.hasNext()) {
            val orderItem = iterator.next()
            // The title must exactly equal the localized text for that id, and that text is looked
            // up again for every item.
            if (orderItem.title == TextManager.getInstance(context).getText(250061)) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the mutable list.
                iterator.remove()
            }
        }
    }

    /**
     * Each value string matches its constant name.
     */
    enum class OrderStatus(val value: String) {
        ACTIVE("ACTIVE"),
        PASSED("PASSED"),
        ONGOING("ONGOING"),
        CANCELLED("CANCELLED")
    }

    companion object OrderCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<Order> = object : Parcelable.Creator<Order> {

            override fun createFromParcel(parcel: Parcel): Order {
                // Reads must mirror writeToParcel step for step, and absent strings come back as
                // empty ones.
                val vendorId = parcel.readString() ?: ""

                val itemsSize = parcel.readInt()
                // Items were written inline without a class name, so they are rebuilt with
                // OrderItem's creator directly and come back as plain OrderItem.
                val items = ArrayList<OrderItem>(itemsSize)
                repeat(itemsSize) {
                    items.add(OrderItem.CREATOR.createFromParcel(parcel))
                }

                val status = parcel.readString() ?: ""
                val dateCreated = parcel.readLong()
                val tipPercentage = parcel.readFloat()
                val orderId = parcel.readString() ?: ""
                // The class loader lets the response class recorded by writeParcelable be resolved
                // on read.
                val transactionResponse = parcel.readParcelable<TransactionResponse>(Order::class.java.classLoader)

                return Order(vendorId, items, status, dateCreated, tipPercentage, orderId, transactionResponse)
            }

            override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
        }

        // One random letter followed by three random digits from 1 to 9
        fun generateCode() : String {
            // Index 0 maps to the letter and indexes 1 to 3 to digits, joined with no separator,
            // giving for example K482.
            return (0..3).joinToString("") { RandomCharMapper.toRandomChar(it) }
        }

        private object QuantitySelector {
            fun getQuantity(item: OrderItem) = item.quantity
        }

        private object PriceSelector {
            fun getPrice(item : OrderItem) = item.totalPrice
        }

        private object RandomCharMapper {
            fun toRandomChar(value : Int) = if (value == 0) ('A'..'Z').random().toString() else (1..9).random().toString()
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vendorId)
        parcel.writeInt(items.size)
        for (item in items) {
            // Each item is written inline, matching the count that the reader consumes first.
            item.writeToParcel(parcel, 0)
        }
        parcel.writeString(status)
        parcel.writeLong(dateCreated)
        parcel.writeFloat(tipPercentage)
        parcel.writeString(orderId)
        // Passing flags through keeps the caller's write context for the nested response.
        parcel.writeParcelable(transactionResponse, flags)
    }
}
