/*
 * Routes vendor actions to the navigator supplied at construction.
 */
package com.allevan.android.goevent.modules.ordering.delegates;

import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.modules.ordering.model.Vendor;

public final class VendorRouter {
    private OrderingNavigator target;

    /**
     * Selecting a vendor opens its items within the given fragment.
     */
    public final void forwardVendorSelect(GOFragment fragment, Vendor vendor) {
        this.target.openVendorItems(fragment, vendor);
    }

    /**
     * A tap needs no fragment and opens the vendor's location instead.
     */
    public final void forwardVendorTap(Vendor vendor) {
        this.target.openVendorLocation(vendor);
    }

    public VendorRouter(OrderingNavigator target) {
        this.target = target;
    }
}
