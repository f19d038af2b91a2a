/*
 * Pairs a nullable integer amount with a nullable currency string.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class AmountMoney(
    val amount: Int?,
    val currency: String?
)
