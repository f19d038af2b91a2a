/*
 * Turns one ordered item into the display strings for an order history row: its name, prices,
 * quantity and the titles of its chosen variations. Each call looks the choice titles up again in
 * the vendor cache, and the first-choice and remaining-choices getters both split that same
 * ordered list.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.model.OrderItem

data class OrderHistoryItemViewData(private val orderItem: OrderItem, private val vendorId: String?) {

    /**
     * Walks every variation key and each selected id within it. A title is added only when the
     * cache returns a choice that has a non-null title, so unresolved choices are left out of the
     * list.
     */
    private fun getChoiceTitles(): ArrayList<String> {
        val vendorTitles = ArrayList<String>()
        val vendorItemId = orderItem.vendorItemId
        orderItem.itemVariations.entries.forEach { itemVariation ->
            itemVariation.value.forEach { id ->
                Ordering.VendorCache.getChoice(
                        vendorId,
                        vendorItemId,
                        itemVariation.key,
                        id)?.title?.let { vendorTitles.add(it) }
            }
        }
        return vendorTitles
    }

    /**
     * Joins every title after the first, so [Large, Oat, Vanilla] gives "Oat, Vanilla". This is
     * empty when there are fewer than two titles.
     */
    fun getChoicesText() = getChoiceTitles().drop(1).joinToString(", ")

    fun getName() = orderItem.title

    fun getVendorName() = orderItem.price.format()

    fun getPrice() = (orderItem.price.times(orderItem.quantity)).format()

    fun getQuantityText() = "x" + orderItem.quantity

    fun getFirstChoice(): String = try { getChoiceTitles()[0] } catch (e: IndexOutOfBoundsException) { "" }

}
