package com.allevan.android.goevent.modules.base.settings

import androidx.preference.Preference
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper
import com.allevan.android.goevent.goframework.manager.AudioPlayerManager as GOAudioManager

/**
 * OnPreferenceClickListener that pilots user click on Spotify logout button.
 *
 * When clicked, user is logged out of Spotify thanks to a call of SpotifyAuthHelper#logout, and
 * preference is removed from its category.
 */

internal class SpotifyLogoutClickListener(
    private val preference: Preference,
    private val fragment: SettingsListFragment,
    private val preferenceToExclude: Preference) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(clickedPreference: Preference): Boolean {
        SpotifyAuthHelper.logout(preference.context)

        val manager = GOAudioManager.from(preference.context)
        // Only a Spotify track is affected; with no current track, or another audio type, playback
        // is left alone.
        manager.getCurrentTrack()?.let { currentlyPlayingTrack ->
            if (currentlyPlayingTrack.getAudioType() == AudioType.AudioTypeSpotify) {
                /* Clear extras */
                GOAudioManager.clearExtras()

                // Extras are cleared before the skip, so the next track starts without them.
                GOAudioManager.from(preference.context).skipNext()
            }
        }

        // Same cleanup as the Deezer logout: the entry goes, and the account category too if it is
        // now empty.
        fragment.accountCategory?.removePreference(preferenceToExclude)
        fragment.removeIfEmpty(fragment.accountCategory)

        return true
    }

}
