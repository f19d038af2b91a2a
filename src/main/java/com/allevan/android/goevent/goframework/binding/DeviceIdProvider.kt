package com.allevan.android.goevent.goframework.binding

import java.security.SecureRandom

/**
 * Generates the random device id the Showclix member registration sends.
 */
class DeviceIdProvider {
    fun generate(length: Int): String {
        val random = SecureRandom()
        return (1..length).map { CHARS[random.nextInt(CHARS.length)] }.joinToString("")
    }

    private companion object {
        const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}
