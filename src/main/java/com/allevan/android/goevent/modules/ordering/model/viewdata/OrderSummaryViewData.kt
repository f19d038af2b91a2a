/*
 * Builds the display values for one past order: the vendor name, a row object for each item, and
 * formatted price lines. Each price getter reruns calculateTotals, which sums the item prices and
 * then applies the order's tip percentage. The values therefore reflect the cache and the items at
 * the moment of the call, and they are null when the sum is null.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import android.view.View
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.Money
import com.allevan.android.goevent.modules.ordering.model.Order

class OrderSummaryViewData(private val order: Order) {

  fun getVendorName(): String {
    // Falls back to a static text when the vendor is not cached or has no title.
    return Ordering.VendorCache.getVendor(order.vendorId)?.title
        ?: TextManager.getStaticText(250063)
  }

  private fun getTotalMoney(): Money? {
    return Ordering.PriceCalculator.sumItemPrices(order.items.toList())
  }

  private fun calculateTotals(): Ordering.OrderingFinalPrice? {
    return getTotalMoney()?.let {
      Ordering.PriceCalculator.calculateFinalPrice(it, 0f, order.tipPercentage)
    }
  }

  fun getItems() = order.items.mapIndexed { index, _ -> OrderHistoryItemViewData(order.items[index], order.vendorId) }

  fun getSubtotal() = calculateTotals()?.base?.format()

  fun getTip() = calculateTotals()?.tip?.format()

  /**
   * When the totals are null the amount is null, which is not 0, so the tip row stays visible.
   */
  fun getTipVisibility() = if (calculateTotals()?.tip?.amount == 0) View.GONE else View.VISIBLE

  fun getTax() = calculateTotals()?.tax?.format()

  /**
   * Returns the final total of the calculation.
   */
  fun getFee() = calculateTotals()?.total?.format()

}
