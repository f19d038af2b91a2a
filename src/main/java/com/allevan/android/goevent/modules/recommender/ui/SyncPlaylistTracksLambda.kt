/*
 * Hands the artist names to the fragment's playlist processing; the scope argument goes unused, so
 * it runs in the caller's coroutine.
 */
package com.allevan.android.goevent.modules.recommender.ui

import kotlinx.coroutines.CoroutineScope

internal class SyncPlaylistTracksLambda(
    private val artistNames: List<String>,
    private val fragment: MusicRecommenderPlaylistProcessorFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        fragment.processPlaylist(artistNames)
    }
}
