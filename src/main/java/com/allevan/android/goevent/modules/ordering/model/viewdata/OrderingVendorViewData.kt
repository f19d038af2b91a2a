/*
 * Wraps a Vendor for display, mapping subtitle to category and title to name.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.Vendor

/**
 * Equality and hashing depend only on vendor, since the other properties are getters.
 */
data class OrderingVendorViewData(val vendor: Vendor) {
    val category: String? get() = vendor.subtitle
    val id: String? get() = vendor.id
    val latitude: Double? get() = vendor.latitude
    val longitude: Double? get() = vendor.longitude
    val name: String? get() = vendor.title
}
