/*
 * Refers to a modifier only by its nullable catalog object id.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

data class Modifier(val catalog_object_id: String?)
