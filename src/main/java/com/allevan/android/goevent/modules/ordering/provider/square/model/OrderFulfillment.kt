/*
 * Fulfillment whose type defaults to the PICKUP constant when constructed without one.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class OrderFulfillment(
    val type: String? = OrderParameters.PICKUP,
    val pickup_details: OrderFulfillmentPickupDetails?
)
