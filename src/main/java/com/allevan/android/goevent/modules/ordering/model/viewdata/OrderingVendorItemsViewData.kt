/*
 * Turns a list of VendorItem into row models once, at construction; later changes to the source
 * list do not reach items.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.VendorItem

data class OrderingVendorItemsViewData(private val itemList: List<VendorItem>) {

    val items: List<OrderingVendorItemViewData> = itemList.map {
        OrderingVendorItemViewData(item = it)
    }
}
