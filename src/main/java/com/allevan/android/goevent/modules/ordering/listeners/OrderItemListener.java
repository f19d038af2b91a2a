/*
 * Abstract listener with a single callback for an order item.
 */
package com.allevan.android.goevent.modules.ordering.listeners;

import com.allevan.android.goevent.modules.ordering.model.OrderItem;

public abstract class OrderItemListener {
    public abstract void onOrderItem(OrderItem orderItem);
}
