/*
 * Wraps a single nullable Order and has no behaviour of its own.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class SquareReceptionOrder(val order: Order?)
