package com.allevan.android.goevent.modules.ordering.provider.square.model

/**
 * Model for [SquareMoney] related objects as a subset of the official Square API.
 * */
data class SquareMoney(
    val amount: Int? = 0,
    val currency: String?
)
