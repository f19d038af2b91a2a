package com.allevan.android.goevent.modules.journey.extension

import com.google.android.gms.location.Geofence

/**
 * Try to parse a received partial following this format to later build a circular region for a
 * geofence
 *
 * Expected format: "[id]:[latitude]:[longitude]:[radius (in meters)]"
 */
fun Geofence.Builder.fromPartial(partial: String): Geofence.Builder? = partial
    .split(":")
    .let { fields ->
        when {
            // Any other count yields null, including an id that itself contains ':'.
            fields.count() != 4 -> {
                val message =
                    "Provided fields does not match required number of field in the following partial: $partial"
                null
            }
            else -> fields
        }
    }?.let { fields ->
        try {
            // Example: "gate:48.85:2.35:150". The request id is set before the numbers are parsed,
            // so a failed parse leaves it on this builder.
            apply {
                setRequestId(fields[0])
                setCircularRegion(fields[1].toDouble(), fields[2].toDouble(), fields[3].toFloat())
            }
        } catch (e: NumberFormatException) {
            val message = "Could not parse numerical fields in the following partial: $partial"
            null
        }
    }
