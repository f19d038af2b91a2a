/*
 * Shared string constants; PICKUP and ASAP supply the defaults of the fulfillment and pickup
 * detail classes.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

object OrderParameters {
    const val PROPOSED = "PROPOSED"
    const val PICKUP = "PICKUP"
    const val ASAP = "ASAP"
}
