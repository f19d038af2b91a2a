/*
 * Holds one order and returns it as is through getOrder.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.Order

data class OrderReceiptViewData(private val order: Order) {

  fun getOrder() = order

}
