/*
 * A rekotlin action carrying ticket names as a set, so duplicates collapse.
 */
package com.allevan.android.goevent.modules.store

import org.rekotlin.Action

data class UpdateTicketTypes(val ticketNames: Set<String>) : Action
