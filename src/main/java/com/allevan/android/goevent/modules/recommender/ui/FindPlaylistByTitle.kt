/*
 * Finds the current Deezer user's playlist whose title equals the given one, returning null when
 * the user id or the playlist list cannot be fetched, or when no title matches.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2

class FindPlaylistByTitle(private val fragment: MusicRecommenderPlaylistProcessorFragment, private val title: String) {

    suspend fun invoke(): Playlist? {
        val userId = DeezerRequest2.GetCurrentUserId().execute(fragment.requireContext()) ?: return null
        val playlists = DeezerRequest2.GetUserPlaylists(userId).execute(fragment.requireContext()) ?: return null

        // Exact, case-sensitive comparison; only the first match is returned, so later playlists
        // with the same title are ignored.
        return playlists.firstOrNull {
            it.title == title
        }
    }

}
