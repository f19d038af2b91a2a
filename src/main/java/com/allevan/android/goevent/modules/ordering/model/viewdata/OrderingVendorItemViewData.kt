/*
 * Row model for a vendor's item: each getter reads the wrapped VendorItem on access, so changes to
 * that item show on the next read, and price is formatted text or null.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.VendorItem

data class OrderingVendorItemViewData(
    val item: VendorItem
) {
    val name: String? get() = item.image
    val price: String? get() = item.price?.format()

    val subtitle: String? get() = item.subtitle

    val description: String? get() = item.title
}
