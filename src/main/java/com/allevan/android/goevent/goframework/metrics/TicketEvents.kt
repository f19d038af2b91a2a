package com.allevan.android.goevent.goframework.metrics

/** The ticketing metrics under the name the router imports: [MetricEvent.TicketEvents]. */
class TicketEvents {
    companion object {
        fun trackScreenView(ticketsId: String): MetricEvent = MetricEvent.TicketEvents.trackScreenView(ticketsId)
    }
}
