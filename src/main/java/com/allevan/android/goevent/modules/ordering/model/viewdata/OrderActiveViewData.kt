package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order

data class OrderActiveViewData(private val orderHistoryItem: Order) {

    fun getOrderId() = orderHistoryItem.getDateLabel()
    fun getItemsSummary() = orderHistoryItem.getItems().fold("") { acc, orderItem ->
        val last = orderHistoryItem.getItems().last() == orderItem
        acc + "${orderItem.quantity}x ${orderItem.title}${if (!last) ", " else " "}" }
    fun getTotalPrice() = orderHistoryItem.getTotalPrice()?.format()
    fun getTitle() = orderHistoryItem.status
    fun getVendorName() = Ordering.VendorCache.getVendor(orderHistoryItem.getVendorId())?.title

}
