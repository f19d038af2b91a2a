/*
 * Keeps only an order's nullable id and no other order data.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class Order(val id: String?)
