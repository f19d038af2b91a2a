package com.allevan.android.goevent.modules.ordering.provider.square.model

/**
 * Model for [SquareLocation] is a subset of the official Square API.
 * */
data class SquareLocation(
    val id: String?,
    val name: String?,
    val status: String?
)
