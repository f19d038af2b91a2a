/*
 * Routes an order update from a fragment to the navigator supplied at construction, which opens
 * the cart for that order; it keeps no other state.
 */
package com.allevan.android.goevent.modules.ordering.delegates;

import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.modules.ordering.model.Order;

public final class OrderAddRouter {
    private OrderingNavigator target;

    public final void forwardOrderUpdate(GOFragment fragment, Order orderItem) {
        this.target.openCart(fragment, orderItem);
    }

    public OrderAddRouter(OrderingNavigator target) {
        this.target = target;
    }
}
