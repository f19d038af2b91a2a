/*
 * Shifts a Date by whole minutes through a fresh GregorianCalendar and returns a new Date, for
 * example 10:00 plus(90) gives 11:30, and minus negates the count.
 */
package com.allevan.android.goevent.modules.journey.extension

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

fun Date.asCalendar(): Calendar = GregorianCalendar()
    .also {
        it.time = this
    }

fun Date.plus(minutes: Int): Date = asCalendar().run {
    add(Calendar.MINUTE, minutes)
    time
}

fun Date.minus(minutes: Int): Date = plus(-minutes)
