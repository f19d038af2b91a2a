/*
 * Action that removes an id from the favorites list chosen by its type code.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class RemoveFavorite(val id: Int, val type: Int): Action
