/*
 * Wraps a VendorItem with getters that read it on each access, giving price as formatted text, or
 * null when the item has no price.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.VendorItem

data class OrderingItemViewData(private val vendorItem: VendorItem) {

    val name get() = vendorItem.image
    val price get() = vendorItem.price?.format()
    val description get() = vendorItem.title
}
