/*
 * Routes selection of a single vendor item, together with its vendor and the calling fragment, to
 * the navigator supplied at construction. All three arguments are passed through unchanged.
 */
package com.allevan.android.goevent.modules.ordering.delegates;

import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.VendorItem;

public final class VendorItemRouter {
    private OrderingNavigator target;

    public final void forwardVendorItem(GOFragment fragment, Vendor vendor, VendorItem vendorItem) {
        this.target.openVendorItem(fragment, vendor, vendorItem);
    }

    public VendorItemRouter(OrderingNavigator target) {
        this.target = target;
    }
}
