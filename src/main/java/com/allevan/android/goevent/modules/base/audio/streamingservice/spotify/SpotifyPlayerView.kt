package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.gcframework.colorfilter.AutoColorDrawable
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.modules.base.audio.player.bottom.BottomPlayerView
import com.allevan.signalfestival.R

/**
 * Bottom player of Spotify tracks: the mini player with the Spotify logo.
 */
open class SpotifyPlayerView(activity: FragmentActivity?, audioManager: AudioPlayerManager?) :
    BottomPlayerView(activity, audioManager) {

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        val view = super.createView(inflater, parent)
        container?.findViewById<ImageView>(R.id.audioplayer_current_track_zone_image)?.apply {
            setImageDrawable(AutoColorDrawable(activity, "spotify_logo_small"))
            visibility = View.VISIBLE
        }
        return view
    }
}
