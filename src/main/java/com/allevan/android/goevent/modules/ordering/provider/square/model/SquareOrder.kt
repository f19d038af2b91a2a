/*
 * Order request data: idempotency key, line items, taxes and fulfillments, each nullable.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class SquareOrder(val idempotency_key: String?,
                       val line_items: List<LineItem>?,
                       val taxes: List<Tax>?,
                       val fulfillments: List<OrderFulfillment>?)
