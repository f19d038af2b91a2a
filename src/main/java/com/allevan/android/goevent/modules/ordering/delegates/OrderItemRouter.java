/*
 * Routes order item and confirmation requests from a fragment to the navigator supplied at
 * construction, one navigator call per method.
 */
package com.allevan.android.goevent.modules.ordering.delegates;

import android.os.Bundle;

import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.modules.ordering.model.OrderItem;

public final class OrderItemRouter {
    private OrderingNavigator target;

    public final void forwardOrderItem(GOFragment fragment, OrderItem orderItem) {
        this.target.openOrderItem(fragment, orderItem);
    }

    /**
     * The bundle is passed through unchanged to open the confirmation screen.
     */
    public final void forwardBundle(GOFragment fragment, Bundle orderItem) {
        this.target.openConfirmation(fragment, orderItem);
    }

    public OrderItemRouter(OrderingNavigator target) {
        this.target = target;
    }
}
