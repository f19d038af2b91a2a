/*
 * Supplies the Deezer entry for the current-track zone. It gives the CurrentTrackZoneView base the
 * Deezer provider, a text, an icon and a login click listener. isPlaying is answered from a login
 * check that is made once, when the object is built.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.binding.AudioPlayerHolder
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.base.audio.AudioCallback
import com.allevan.android.goevent.modules.base.audio.player.providers.CurrentTrackZoneView
import com.allevan.android.goevent.modules.base.audio.player.providers.StreamingProvider

class DeezerPlaybackControl(
    override val activity: FragmentActivity,
    private val audioHelper: AudioCallback,
    private val manager: AudioPlayerManager
) : CurrentTrackZoneView(activity, manager) {

    override fun getProvider() = StreamingProvider.Deezer

    /**
     * True only when the shared player reports isLoggedIn and the stored "status" is not the -1
     * default. With no application context, the second part counts as true. Because this is a val,
     * it is fixed at construction: a stored status of 0 gives true, and a missing status gives
     * false for the life of this object.
     */
    private val loggedIn =
        AudioPlayerHolder.getInstance(activity).player.isLoggedIn && activity.applicationContext?.let {
            SecurePreferences(PreferenceKeys.getDeezer(), it).getInt("status", -1) != -1
        } ?: true

    override fun isPlaying() = loggedIn

    override val streamingServiceText
        get() = TextManager.getInstance(activity).getText(123)

    /**
     * Built once with the object, unlike the text and icon, which are looked up again on each
     * read.
     */
    override val streamingClickListener = DeezerLoginClickListener(activity, audioHelper)

    override val streamingServiceIcon
        get() = ImageLoader.getInstance(activity).getCachedDrawable("deezer_logo_small")
}
