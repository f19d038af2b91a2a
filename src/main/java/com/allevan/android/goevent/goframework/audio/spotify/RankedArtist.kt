/*
 * Holds one entry of a ranked artist list and logs it as a "top_artist" analytics event, with
 * name, id and rank put into a Bundle under fixed keys.
 */
package com.allevan.android.goevent.goframework.audio.spotify

import android.content.Context
import android.os.Bundle
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager

/**
 * When built by TopArtistsTask, rank is 1-based; null name or id are stored in the bundle as null
 * strings.
 */
data class RankedArtist(val name: String?, val id: String?, val rank: Int) {
    fun logTopArtistEvent(context: Context) {
        val bundle = Bundle().apply {
            putString("event_artist", name)
            putString("event_artist_id", id)
            putInt("event_rank", rank)
        }

        GOAnalyticsManager
            .from(context)
            .trackEventWithBundle("top_artist", bundle)
    }
}
