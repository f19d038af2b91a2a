/*
 * Wraps each order of the list, in order, in an OrderHistoryCellViewData for the history list.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.Order

data class OrderHistoryViewData(private val orderList: List<Order>) {

  fun getCells() = orderList.mapIndexed { index, _ -> OrderHistoryCellViewData(orderList[index]) }

}
