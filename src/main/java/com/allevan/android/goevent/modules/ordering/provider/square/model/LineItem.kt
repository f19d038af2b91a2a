/*
 * Represents one order line; quantity is kept as a string, price as SquareMoney, and every field
 * may be null.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class LineItem(
    val catalog_object_id: String?,
    val modifiers: List<Modifier>?,
    val quantity: String?,
    val base_price_money: SquareMoney?,
    val name: String?,
)
