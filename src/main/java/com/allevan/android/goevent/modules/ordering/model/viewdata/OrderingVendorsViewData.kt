/*
 * Builds the vendor list once, at construction: inactive vendors are dropped, and the rest are
 * ordered by title and wrapped as OrderingVendorViewData.
 */
package com.allevan.android.goevent.modules.ordering.model.viewdata

import com.allevan.android.goevent.modules.ordering.model.Vendor

data class OrderingVendorsViewData(private val vendorsList: List<Vendor>) {

    val vendors = vendorsList
        .filter { it.isActive }
        .sortedWith(VendorNameComparator())
        .map { OrderingVendorViewData(vendor = it) }

    internal class VendorNameComparator : Comparator<Vendor> {

        /**
         * compareValues puts a null title first and compares strings case-sensitively, so titles
         * null, "apple", "Bar" sort as null, "Bar", "apple"; sortedWith is stable, so equal titles
         * keep their input order.
         */
        override fun compare(a: Vendor, b: Vendor): Int {
            return compareValues(a.title, b.title)
        }
    }
}
