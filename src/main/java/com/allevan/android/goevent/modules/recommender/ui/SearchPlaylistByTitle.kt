/*
 * Wraps the playlist lookup as a suspend function type that starts it with async in the caller's
 * scope and returns the Deferred, so several searches can run concurrently and be awaited.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class SearchPlaylistByTitle(private val fragment: MusicRecommenderPlaylistProcessorFragment, private val title: String) : suspend (CoroutineScope) -> Deferred<Playlist?> {

    /**
     * Each call builds a fresh lookup; the async coroutine follows the scope's context and
     * cancellation.
     */
    override suspend fun invoke(scope: CoroutineScope): Deferred<Playlist?> = scope.async {
        FindPlaylistByTitle(fragment, title).invoke()
    }

}
