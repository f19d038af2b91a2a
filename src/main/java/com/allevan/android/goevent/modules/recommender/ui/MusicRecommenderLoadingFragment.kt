package com.allevan.android.goevent.modules.recommender.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.modules.recommender.MusicRecommendations
import com.allevan.android.goevent.modules.recommender.MusicRecommendationsBuilder
import com.allevan.android.goevent.modules.recommender.MusicRecommenderCallback
import com.allevan.android.goevent.modules.recommender.RecommendationSource
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Loading screen between the source choice (Intro) and the Results: gathers the seeds of the chosen sources
 * with [MusicRecommendationsBuilder], shows the names being compared, then opens the Results with the
 * recommendations, or in their error state when none came back.
 */
class MusicRecommenderLoadingFragment : GOFragment(), MusicRecommenderCallback {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var namesView: NamesAnimatedView? = null
    private var started = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        retainInstance = true
        val view = inflater.inflate(R.layout.music_recommender_loading, container, false)
        namesView = view.findViewById(R.id.names_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (started) return
        started = true

        val sources = arguments?.getIntegerArrayList("com.allevan.android.goevent.extra.RECOMMENDATION_PROVIDERS")
            ?.mapNotNull { RecommendationSource.find(it) } ?: emptyList()
        if (sources.isEmpty()) {
            showResults(Bundle())
            return
        }
        val builder = MusicRecommendationsBuilder(this, scope, sources, this)
        scope.launch { builder.fetchRecommendations() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        namesView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onRecommendationsReady(recommendations: MusicRecommendations) {
        showResults(Bundle().apply {
            putParcelable("com.allevan.android.goevent.result.RECOMMENDATIONS", recommendations)
            putBoolean("com.allevan.android.goevent.extra.ANIMATE_LIST", true)
        })
    }

    override fun onLikesUpdated(likes: List<String>) {
        activity?.runOnUiThread { namesView?.setComparedNames(likes) }
    }

    override fun onFavoritesUpdated(favorites: List<String>) {
        activity?.runOnUiThread { namesView?.setSourceNames(favorites) }
    }

    override fun onFinished() {
        showResults(Bundle().apply { putBoolean("com.allevan.android.goevent.extra.IS_ERROR", true) })
    }

    private fun showResults(args: Bundle) {
        val activity = activity ?: return
        activity.runOnUiThread {
            if (isFragmentModal()) {
                (activity as GCOneFragmentActivity).replaceFragment(MusicRecommenderResultsFragment::class.java, args)
            } else {
                (activity as MainMobileActivity).replaceFragment(this, MusicRecommenderResultsFragment::class.java, args)
            }
        }
    }
}
