/*
 * Holds one ticket's event name, QR code content and void flag.
 */
package com.allevan.android.goevent.goframework.tickets

data class Ticket(
    val eventName: String?,
    val qrCode: String?,
    val void: Boolean
)
