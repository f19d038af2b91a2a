/*
 * Forwards order screen actions to the navigator supplied at construction, with one navigator call
 * per method and no state of its own.
 */
package com.allevan.android.goevent.modules.ordering.delegates;

import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.modules.ordering.model.Order;
import com.allevan.android.goevent.modules.ordering.model.Vendor;

public final class OrderRouter {
    private OrderingNavigator target;

    public final void forwardOrder(GOFragment fragment, Order order) {
        this.target.openOrderVendorItems(fragment, order);
    }

    /**
     * Shows vendor orders without a refresh; forwardClose is the variant that also refreshes them.
     */
    public final void forwardRefresh(GOFragment fragment) {
        this.target.showVendorOrders(fragment);
    }

    public final void forwardVendor(Vendor vendor) {
        this.target.openVendorLocation(vendor);
    }

    public final void forwardClose(GOFragment fragment) {
        this.target.showVendorOrdersAndRefresh(fragment);
    }

    /**
     * Cancel takes no arguments and has the navigator contact support.
     */
    public final void forwardCancel() {
        this.target.contactSupport();
    }

    public OrderRouter(OrderingNavigator target) {
        this.target = target;
    }
}
