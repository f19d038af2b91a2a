package com.allevan.android.goevent.goframework.showclix.api

import com.allevan.android.goevent.goframework.tickets.Ticket

/**
 * Maps Showclix answers to the app's models.
 */
class ShowclixMapper {
    fun mapShowclixTicketResponseToTicket(response: ShowclixTicketResponse?): List<Ticket> =
        response?.data.orEmpty().mapNotNull { it.attributes }.map { Ticket(it.eventName, it.qrCode, it.void == true) }
}
