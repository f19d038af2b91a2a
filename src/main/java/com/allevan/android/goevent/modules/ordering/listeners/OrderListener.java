package com.allevan.android.goevent.modules.ordering.listeners;

import com.allevan.android.goevent.modules.ordering.model.Order;

/**
 * Listener notified about an order.
 */
public abstract class OrderListener {
    /**
     * Implementations subclass this abstract class to receive the order.
     */
    public abstract void onOrder(Order order);
}
