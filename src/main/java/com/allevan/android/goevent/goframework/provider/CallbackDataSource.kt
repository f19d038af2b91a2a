package com.allevan.android.goevent.goframework.provider

import com.allevan.android.goevent.goframework.tickets.Ticket

/**
 * A source of items that hands them to a callback once loaded (the ticket providers).
 */
interface CallbackDataSource {
    fun loadItems(callback: (List<Ticket>) -> Unit)
    fun refresh()
}
