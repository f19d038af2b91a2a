/*
 * Launches one child coroutine per artist in the given scope without waiting for them; each
 * appends that artist's top tracks to the shared list.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FetchTrackJob(val fragment: MusicRecommenderPlaylistProcessorFragment, val artistNames: List<String>, val result: ArrayList<Track>) {
    suspend fun execute(coroutineScope: CoroutineScope) {
        for (artistName in artistNames) {
            coroutineScope.launch { FetchTrackIdsJob(fragment, artistName, result).execute() }
        }
    }
}
