package com.allevan.android.goevent.modules.base.audio.player

import android.os.Bundle

/**
 * Playback state. This class is used by PlayerStateLiveData to send updates to observers.
 *
 * @param status    Playback status.
 * @param action    Action used to send this update.
 * @param sessionId Audio session ID.
 * @param arguments Bundle containing the information for this update.
 */
class PlayerState(
        /** Playback status.  */
        val status: Int,
        /** Action used to send this update.  */
        val action: String,
        /** Audio session ID.  */
        val sessionId: Int,
        /** Bundle containing the information for this update.  */
        val arguments: Bundle) {

    override fun toString(): String {
        return "PlayerState(status=$status, action=$action, sessionID=$sessionId, arguments=$arguments)"
    }

    /**
     * Equality covers all four fields. Bundle does not override equals, so states holding
     * different bundles with the same contents are unequal.
     */
    override fun equals(other: Any?): Boolean {

        return if (this === other) true else other is PlayerState
                && status == other.status
                && action == other.action
                && sessionId == other.sessionId
                && arguments == other.arguments
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combination over the same fields as equals, so equal states
        // hash equally.
        return ((status.hashCode() * 31 + action.hashCode()) * 31 + sessionId.hashCode()) * 31 + arguments.hashCode()
    }
}
