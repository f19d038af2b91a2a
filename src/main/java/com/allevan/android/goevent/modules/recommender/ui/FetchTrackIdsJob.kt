package com.allevan.android.goevent.modules.recommender.ui

import com.deezer.sdk.model.Track

internal class FetchTrackIdsJob(val fragment: MusicRecommenderPlaylistProcessorFragment, val artistName: String, val result: ArrayList<Track>) {
    suspend fun execute() {
        // Fetched outside the lock so other artists' requests are not blocked meanwhile.
        val tracks = fragment.topTracksForArtist(artistName)
        // several fetches may add to the shared list at the same time
        synchronized(result) {
            result.addAll(tracks)
        }
    }
}
