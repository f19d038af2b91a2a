/*
 * Two Bluetooth states, each reporting its lowercase server name through Permission.
 */
package com.allevan.android.goevent.modules.store.substate

enum class Bluetooth(private val serverName: String): Permission {
    ON("on"),
    OFF("off");

    override fun getServerName(): String {
        return serverName
    }
}
