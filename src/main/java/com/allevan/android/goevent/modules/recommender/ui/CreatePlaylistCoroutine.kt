package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CreatePlaylistCoroutine(val fragment: MusicRecommenderPlaylistProcessorFragment, val artistNames: List<String>) :
    suspend (CoroutineScope) -> ArrayList<Track> {

    override suspend fun invoke(coroutineScope: CoroutineScope): ArrayList<Track> {
        // Filled by concurrent per-artist fetches, so track order across artists varies; returned
        // only after join() completes.
        val result = ArrayList<Track>()
        // join() also waits for the per-artist fetches, which run as children of this job
        coroutineScope.launch(Dispatchers.Default) {
            FetchTrackJob(fragment, artistNames, result).execute(this)
        }.join()

        return result
    }
}
