package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager

/**
 * Bottom player of the Spotify partner: the Spotify mini player, whose play button stays shown
 * even before a track is loaded (a tap opens the full player).
 */
class SpotifyPlayerFooterView(activity: FragmentActivity?, audioManager: AudioPlayerManager?) :
    SpotifyPlayerView(activity, audioManager) {

    override fun setPlaybackVisibility(hasAutoPlay: Boolean) {
        super.setPlaybackVisibility(hasAutoPlay)
        playerButton?.visibility = View.VISIBLE
    }
}
