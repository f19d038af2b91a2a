/*
 * Computes the cart's money texts from its items and a tip; each money text re-sums the item
 * prices through Ordering.PriceCalculator, and most yield "" when that sum is null.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import android.view.View
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.times
import com.allevan.android.goevent.modules.ordering.model.zero

data class OrderingCartViewData(private val orders: List<OrderItem>, private val tip: Float) {

  fun getItems() = orders.mapIndexed { index, _ -> OrderingCartItemViewData(orders[index]) }

  private fun getSubtotalMoney(): Money? {
    return Ordering.PriceCalculator.sumItemPrices(orders.toList())
  }

  private fun getSubtotalViewMoney(): Money? {
    return Ordering.PriceCalculator.sumItemPrices(orders.toList())?.zero()
  }

  fun getTotalMoney() = Ordering.PriceCalculator.sumItemPrices(orders.toList())?.format()

  /**
   * Returns the total from calculateFinalPrice with the tip, not the bare item sum.
   */
  fun getSubtotalText() = getSubtotalMoney()?.let {
    val price = Ordering.PriceCalculator.calculateFinalPrice(it, 0f, tip)
    price.total?.format()
  } ?: ""

  /**
   * Multiplies the rounded sum by tip directly, without calculateFinalPrice.
   */
  fun getTipText() = getSubtotalMoney()?.let {
    it.round()?.times(tip)?.format()
  } ?: ""

  fun getTotalText() = getSubtotalViewMoney()?.format() ?: ""

  /**
   * Hides the tip row when the zero()-ed sum has amount 0; a null sum leaves it visible.
   */
  fun getTipVisibility() = if (getSubtotalViewMoney()?.amount == 0) View.GONE else View.VISIBLE

}
