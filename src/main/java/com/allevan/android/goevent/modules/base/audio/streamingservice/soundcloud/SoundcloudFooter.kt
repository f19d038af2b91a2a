/*
 * Supplies the SoundCloud variant of the CurrentTrackZoneView footer: the label from text key 123
 * and the cached soundcloud_logo_small drawable. Both are looked up again on each access through
 * their getters. It overrides neither the layout, the click listener nor bindStreamingButton, so
 * those come from the base class.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud

import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.audio.player.providers.CurrentTrackZoneView
import com.allevan.android.goevent.modules.base.audio.player.providers.PlayerMode
import com.allevan.android.goevent.modules.base.audio.player.providers.StreamingProvider

class SoundcloudFooter(audioType: AudioType, activity: FragmentActivity, audioPlayerManager: AudioPlayerManager?) :
    CurrentTrackZoneView(activity, audioPlayerManager) {
    override val streamingServiceText: String
        get() {
            // "connect" label
            return TextManager.getInstance(activity).getText(123)
        }

    override val streamingServiceIcon: Drawable?
        get() {
            return ImageLoader.getInstance(activity).getCachedDrawable("soundcloud_logo_small")
        }


    override fun getProvider(): StreamingProvider = StreamingProvider.Soundcloud
    /**
     * Fixed to true, so this footer reports itself as playing whatever the player is doing.
     */
    override fun isPlaying(): Boolean = true
    override val activity: FragmentActivity = activity
}
