/*
 * Runs the fill step for an already obtained playlist in the caller's scope; the Deferred yields
 * the playlist, or null when the fragment holds no tracks.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class FillPlaylistResultLambda(
    private val fragment: MusicRecommenderPlaylistProcessorFragment,
    private val playlist: Playlist
) : suspend (CoroutineScope) -> Deferred<Playlist?> {
    override suspend fun invoke(coroutineScope: CoroutineScope): Deferred<Playlist?> = coroutineScope.async {
        FillPlaylistTask(fragment, playlist).execute()
    }
}
