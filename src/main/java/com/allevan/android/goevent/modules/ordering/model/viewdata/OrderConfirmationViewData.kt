/*
 * Exposes an order's orderId as date and its vendor's title, looked up in Ordering.VendorCache,
 * for display.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Order

data class OrderConfirmationViewData(private val order: Order) {

    val date = order.orderId
    fun getVendorName() = Ordering.VendorCache.getVendor(order.vendorId)?.title

}
