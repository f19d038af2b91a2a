/*
 * Pickup details with a recipient and a time; the schedule type defaults to the ASAP constant.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class OrderFulfillmentPickupDetails(
    val recipient: OrderFulfillmentRecipient?,
    val pickup_at: String?,
    val schedule_type: String? = OrderParameters.ASAP
)
