package com.allevan.android.goevent.modules.store.substate

/**
 * A permission state together with the name the server uses for it
 */
interface Permission {
    /**
     * Shown implementations return text fixed per constant, not the enum's name().
     */
    fun getServerName(): String
}
