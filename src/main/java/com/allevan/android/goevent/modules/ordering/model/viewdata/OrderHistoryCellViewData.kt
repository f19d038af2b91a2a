package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.goframework.manager.LocalStrings
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order

data class OrderHistoryCellViewData(val orderHistoryItem: Order) {

  fun getItemsSummary() = orderHistoryItem.getItems().fold("") { acc, orderItem ->
    val last = orderHistoryItem.getItems().last() == orderItem
    acc + "${orderItem.quantity}x ${orderItem.title}${if (!last) ", " else " "}"
  }

  fun getHeader() = LocalStrings.getLocalString(250056).toUpperCase() + " " + orderHistoryItem.orderId

  fun getTotalPrice() = orderHistoryItem.getTotalPrice()?.format()

  fun getTitle() = orderHistoryItem.status

  fun getOrderId() = orderHistoryItem.getDateLabel()

  fun getVendorName() = Ordering.VendorCache.getVendor(orderHistoryItem.getVendorId())?.title

}
