package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper
import java.lang.ref.WeakReference

/**
 * Click listener of the Spotify "connect" buttons: starts the Spotify log-in.
 */
class SpotifyLoginClickListener(activity: FragmentActivity) : View.OnClickListener {
    private val activityRef = WeakReference(activity)

    override fun onClick(v: View?) {
        activityRef.get()?.let { SpotifyAuthHelper.startLogin(it) }
    }
}
