/*
 * Fills the results fragment from a recommendations object. An empty list shows the empty view and
 * hides the header. Otherwise it stores name lists and counts on the fragment, installs a new
 * adapter and shows the list.
 */
package com.allevan.android.goevent.modules.recommender.ui

import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.allevan.android.goevent.modules.recommender.MusicRecommendations

fun MusicRecommenderResultsFragment.bindRecommendations(recommendations: MusicRecommendations) {
    val fragment = this

    if (recommendations.recommendations.isEmpty()) {
        emptyView.isGone = false
        resultsHeader.isGone = true
    } else {
        // Non-perfect matches give the recommended names and tracksCount, while perfect matches
        // only feed artistsCount: 5 items with 2 perfect give artistsCount 2 and tracksCount 3.
        val artists = recommendations.recommendations.filter {
            !it.perfectMatch
        }
        recommendedArtistNames = ArrayList(artists.map { it.title })
        artistNames = ArrayList(recommendations.recommendations.map { it.title })
        artistsCount = recommendations.recommendations.filter { it.perfectMatch }.size
        tracksCount = artists.size

        adapter = fragment.RecommendationsAdapter(activity, recommendations)
        listView.adapter = fragment.adapter

        listView.isVisible = true
    }
}
