package com.allevan.android.goevent.modules.base.audio.streamingservice.spotify

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.audio.player.providers.CurrentTrackZoneView
import com.allevan.android.goevent.modules.base.audio.player.providers.StreamingProvider

/**
 * Full player of Spotify tracks: plays once a Spotify token is held, else its "connect" button logs in.
 */
class SpotifyPlayerSection(activity: FragmentActivity, audioPlayerManager: AudioPlayerManager?) :
    CurrentTrackZoneView(activity, audioPlayerManager) {

    // "connect" label
    override val streamingServiceText: String = TextManager.getInstance(activity).getText(123)

    override val streamingServiceIcon: Drawable? = ImageLoader.getInstance(activity).getCachedDrawable("spotify_logo_small")

    override val streamingClickListener: View.OnClickListener = SpotifyLoginClickListener(activity)

    override fun getProvider(): StreamingProvider = StreamingProvider.Spotify

    override fun isPlaying(): Boolean = SpotifyAuthHelper.isAccessTokenValid(activity)
}
