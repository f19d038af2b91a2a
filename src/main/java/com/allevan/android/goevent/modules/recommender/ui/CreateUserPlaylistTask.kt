/*
 * Creates a playlist in two requests: the create call yields an id, then that id fetches the full
 * Playlist.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest2

internal class CreateUserPlaylistTask(
    private val fragment: MusicRecommenderPlaylistProcessorFragment,
    private val name: String
) {
    suspend fun execute(): Playlist? {
        // A null id skips the fetch and yields null.
        val playlistId = DeezerRequest2.CreatePlaylist(name).execute(fragment.requireContext()) ?: return null
        return DeezerRequest2.GetPlaylist(playlistId).execute(fragment.requireContext())
    }
}
