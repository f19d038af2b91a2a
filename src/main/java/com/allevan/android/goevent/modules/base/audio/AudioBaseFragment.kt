/*
 * Turns audio player broadcasts into calls on three abstract hooks for subclasses. In onCreate it
 * creates a PlayerStateLiveData and observes it with the fragment as lifecycle owner, so updates
 * arrive only while the fragment is at least started and observation ends when it is destroyed.
 * Each PlayerState is routed by its action: a state change calls onPlaybackStateChanged and then
 * onPlaybackUpdated, and a progress update calls onPlaybackProgress.
 */
package com.allevan.android.goevent.modules.base.audio

import android.os.Bundle

import androidx.lifecycle.Observer

import com.allevan.android.goevent.goframework.audio.AudioFragment
import com.allevan.android.goevent.modules.base.audio.player.PlayerState
import com.allevan.android.goevent.modules.base.audio.player.PlayerStateLiveData

abstract class AudioBaseFragment : AudioFragment() {

    private var fastBackgroundDrawing: Boolean = false

    /**
     * Reports the private flag, which starts false.
     */
    override val isFastBackgroundDrawingRequested: Boolean
        get() = this.fastBackgroundDrawing

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the fragment has no context yet, no observer is attached and none of the hooks will
        // ever fire for this instance.
        val context = getContext()
        if (context != null) {
            // Each onCreate builds a fresh live data; its receiver is registered only while this
            // observer is active.
            val liveData = PlayerStateLiveData(context)
            liveData.observe(this, object : Observer<PlayerState?> {
                override fun onChanged(playerState: PlayerState?) {
                    // Null states and actions other than the two below are ignored.
                    if (playerState != null) {
                        val action = playerState.action
                        when (action) {
                            "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_STATE_CHANGED" -> {
                                // Subclasses can rely on onPlaybackStateChanged running before
                                // onPlaybackUpdated for the same state.
                                onPlaybackStateChanged(playerState)
                                onPlaybackUpdated(playerState)
                            }

                            "com.allevan.android.goevent.gcframework.audio.action.PLAYBACK_PROGRESS" -> {
                                onPlaybackProgress(playerState)
                            }
                        }
                    }
                }
            })
        }
    }

    protected abstract fun onPlaybackProgress(playerState: PlayerState)

    protected abstract fun onPlaybackStateChanged(playerState: PlayerState)

    protected abstract fun onPlaybackUpdated(playerState: PlayerState)
}
