package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerRequest

class FindPlaylistByTitle(private val fragment: MusicRecommenderPlaylistProcessorFragment, private val title: String) {

    suspend fun invoke(): Playlist? {
        val userId = DeezerRequest.GetCurrentUserId().execute(fragment.context) ?: return null
        val playlists = DeezerRequest.GetUserPlaylists(userId).execute(fragment.context) ?: return null

        return playlists.firstOrNull {
            it.title == title
        }
    }

}
