/*
 * Identifies a fulfillment recipient solely by a nullable display name.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class OrderFulfillmentRecipient(val display_name: String?)
