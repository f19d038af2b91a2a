package com.allevan.android.goevent.goframework.audio.spotify

/**
 * Result of a Spotify log-in: [onStatus] once a token was received, [onError] when the log-in failed.
 */
interface LoginCallback {
    fun onStatus(status: Int)
    fun onError(errorCode: Int)
}
