/*
 * Turns one past order into the texts of a history list cell, reading each from the wrapped order.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.goframework.manager.getLocalString
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order

data class OrderHistoryCellViewData(val orderHistoryItem: Order) {

  /**
   * Quantities 2 and 1 for Burger and Fries give "2x Burger, 1x Fries "; an empty list gives ""
   * because the lambda never runs, and any item equal to the last also ends with a space.
   */
  fun getItemsSummary() = orderHistoryItem.items.fold("") { acc, orderItem ->
    val last = orderHistoryItem.items.last() == orderItem
    acc + "${orderItem.quantity}x ${orderItem.title}${if (!last) ", " else " "}"
  }

  fun getHeader() = 250056.getLocalString().toUpperCase() + " " + orderHistoryItem.orderId

  fun getTotalPrice() = orderHistoryItem.totalPrice?.format()

  fun getTitle() = orderHistoryItem.status

  fun getOrderId() = orderHistoryItem.dateLabel

  fun getVendorName() = Ordering.VendorCache.getVendor(orderHistoryItem.vendorId)?.title

}
