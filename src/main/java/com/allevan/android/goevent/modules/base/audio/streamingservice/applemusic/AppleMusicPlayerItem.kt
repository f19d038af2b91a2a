/*
 * Exposes Apple Music as a CurrentTrackZoneView provider, supplying the zone's label, a
 * language-specific logo, a store click listener, a playing flag and a player mode. All state
 * lives in private fields of the instance, and setPlayerMode stores the mode that getPlayerMode
 * later returns, which starts as Playlist.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.LocaleManager
import com.allevan.android.goevent.modules.base.audio.player.providers.CurrentTrackZoneView
import com.allevan.android.goevent.modules.base.audio.player.providers.PlayerMode
import com.allevan.android.goevent.modules.base.audio.player.providers.StreamingProvider

class AppleMusicPlayerItem(override val activity: FragmentActivity, playerManager: AudioPlayerManager) : CurrentTrackZoneView(activity, playerManager) {

    override fun getProvider(): StreamingProvider = StreamingProvider.Applemusic

    private var active = false
    private var label: String = ""
    private var playbackType: PlayerMode = PlayerMode.Playlist
    /**
     * The listener is built once, from the activity, when the item is constructed, and that same
     * instance is returned on every read of streamingClickListener.
     */
    private val clickListener: View.OnClickListener = AppleMusicStoreClickListener(activity)

    override val streamingServiceText: String
        get() = label

    override fun getPlayerMode(): PlayerMode {
        return playbackType
    }

    override val streamingServiceIcon: Drawable? get() {
        activity.applicationContext?.let {
            // The cache key ends in the current language name, so for a language name X the lookup
            // key is applemusic_logo_small_X; without an application context the getter returns
            // null instead.
            val logoLabel = "applemusic_logo_small_${LocaleManager.getInstance(it).currentLanguageName}"
            return ImageLoader.getInstance(activity).getCachedDrawable(logoLabel)
        }
        return null
    }

    override val streamingClickListener: View.OnClickListener
        get() = clickListener

    override fun isPlaying(): Boolean {
        return active
    }

    override fun setPlayerMode(playerMode: PlayerMode) {
        this.playbackType = playerMode
    }

}
