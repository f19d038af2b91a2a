/*
 * Two camera states, each reporting its lowercase server name through Permission.
 */
package com.allevan.android.goevent.modules.store.substate

enum class Camera(private val serverName: String): Permission {
    AUTHORIZED("authorized"),
    DENIED("denied");

    override fun getServerName(): String {
        return serverName
    }
}
