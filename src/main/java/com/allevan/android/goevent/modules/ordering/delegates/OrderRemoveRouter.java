/*
 * Routes an order removal from a fragment to the navigator supplied at construction, which is
 * asked to open that order's vendor items.
 */
package com.allevan.android.goevent.modules.ordering.delegates;

import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.modules.ordering.model.Order;

public final class OrderRemoveRouter {
    private OrderingNavigator target;

    public final void forwardOrderRemove(GOFragment fragment, Order orderItem) {
        this.target.openOrderVendorItems(fragment, orderItem);
    }

    public OrderRemoveRouter(OrderingNavigator target) {
        this.target = target;
    }
}
