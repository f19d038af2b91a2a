/*
 * Presents one active order to the view: a one-line item summary, the formatted total, the status
 * as title, the order's dateLabel as id, and the vendor title looked up in Ordering.VendorCache by
 * vendorId.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order

data class OrderActiveViewData(private val orderHistoryItem: Order) {

    fun getOrderId() = orderHistoryItem.dateLabel
    fun getItemsSummary() = orderHistoryItem.items.fold("") { acc, orderItem ->
        val last = orderHistoryItem.items.last() == orderItem
        acc + "${orderItem.quantity}x ${orderItem.title}${if (!last) ", " else " "}" }
    fun getTotalPrice() = orderHistoryItem.totalPrice?.format()
    fun getTitle() = orderHistoryItem.status
    fun getVendorName() = Ordering.VendorCache.getVendor(orderHistoryItem.vendorId)?.title

}
