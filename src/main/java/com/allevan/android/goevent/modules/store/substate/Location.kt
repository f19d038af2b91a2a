/*
 * Two location states, each reporting its lowercase server name through Permission.
 */
package com.allevan.android.goevent.modules.store.substate

enum class Location(private val serverName: String): Permission {
    ALWAYS("always"),
    DENIED("denied");

    override fun getServerName(): String {
        return serverName
    }
}
