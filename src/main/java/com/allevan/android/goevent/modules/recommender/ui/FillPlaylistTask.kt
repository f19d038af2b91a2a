/*
 * Adds the fragment's collected tracks to a playlist, orders them, and returns the same playlist
 * object.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import com.deezer.sdk.model.Track
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2

internal class FillPlaylistTask(
    private val fragment: MusicRecommenderPlaylistProcessorFragment,
    private val playlist: Playlist
) {
    suspend fun execute(): Playlist? {
        // Null tracks yield null, while an empty list returns the playlist untouched, so no
        // request is sent.
        val tracks = fragment.tracks ?: return null
        if (tracks.isEmpty()) {
            return playlist
        }
        val trackIds = tracks.map(Track::getId)
        DeezerRequest2.AddTracksToPlaylist(playlist.id, trackIds).execute(fragment.requireContext())
        // Order follows the fragment's list.
        DeezerRequest2.OrderTracksInPlaylist(playlist.id, trackIds).execute(fragment.requireContext())
        return playlist
    }
}
