/*
 * Rekotlin action carrying an id and type, compared and printed by value.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class AddFavorite(val id: Int, val type: Int) : Action
