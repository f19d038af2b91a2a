/*
 * Finds the current user's playlist with the given name and empties it, or creates a new one when
 * the search returns null.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist

internal class ClearOrCreatePlaylistTask(val fragment: MusicRecommenderPlaylistProcessorFragment, val name: String) {
    suspend fun execute(): Playlist? {
        val userPlaylist = fragment.searchCurrentUserPlaylist(name)
        return if (userPlaylist == null) fragment.createUserPlaylist(name)
        else fragment.emptyUserPlaylist(userPlaylist)
    }
}
