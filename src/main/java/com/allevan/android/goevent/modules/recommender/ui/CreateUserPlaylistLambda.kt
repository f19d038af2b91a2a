/*
 * Runs playlist creation in the caller's scope and hands back the Deferred, whose value is null
 * when no playlist comes back.
 */
package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Playlist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class CreateUserPlaylistLambda(
    private val fragment: MusicRecommenderPlaylistProcessorFragment,
    private val name: String
) : suspend (CoroutineScope) -> Deferred<Playlist?> {
    /**
     * The task is scheduled when invoke runs, not when it is awaited.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope): Deferred<Playlist?> = coroutineScope.async {
        CreateUserPlaylistTask(fragment, name).execute()
    }
}
