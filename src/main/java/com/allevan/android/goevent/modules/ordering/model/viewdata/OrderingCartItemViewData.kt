/*
 * Formats one basket item for the cart list, like the history item view data but with both unit
 * and line prices.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.OrderItem

data class OrderingCartItemViewData(val cartOrderItem: OrderItem) {

  /**
   * Collects the titles of chosen variation ids found in Ordering.VendorCache for the basket
   * order's vendor; ids with no cached choice are skipped.
   */
  private fun getChoiceTitles(): ArrayList<String> {
    val vendorTitles = ArrayList<String>()
    val vendorItemId = cartOrderItem.vendorItemId
    cartOrderItem.itemVariations.entries.forEach { itemVariation ->
      itemVariation.value.forEach { id ->
        Ordering.VendorCache.getChoice(
            (Ordering.OrderBasket.order.value)?.vendorId,
            vendorItemId,
            itemVariation.key,
            id)?.title?.let { vendorTitles.add(it) }
      }
    }
    return vendorTitles
  }

  fun getChoicesText() = getChoiceTitles().drop(1).joinToString(", ")

  fun getName() = cartOrderItem.title

  fun getPrice() = cartOrderItem.price.format()

  /**
   * Line price: two units at unit price p give p times 2.
   */
  fun getPriceText() = (cartOrderItem.price.times(cartOrderItem.quantity)).format()

  fun getQuantityText() = "x" + cartOrderItem.quantity

  fun getFirstChoice(): String = try { getChoiceTitles()[0] } catch (e: IndexOutOfBoundsException) { "" }

}
