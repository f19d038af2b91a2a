package com.allevan.android.goevent.modules.recommender

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderResultsFragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.AppHost
import com.allevan.signalfestival.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Error path: when the recommendation API cannot be reached, the results screen shows its error state, no list. */
@RunWith(RobolectricTestRunner::class)
class RecommenderErrorTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun unreachableRecommendationApiShowsTheErrorState() {
        val activity = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        AppHost.startContentServer().use { AppHost.awaitContent(app) }
        GOFavoriteManager.from(app).edit().addFavorite("The Northern Lights", 2, 1).commit()

        activity.onLeftMenuFeatureSelected("musicrecommender", 0)
        shadowOf(Looper.getMainLooper()).idle()
        val intro = activity.supportFragmentManager.findFragmentById(R.id.fragment)!!.requireView()
        intro.findViewById<CheckBox>(R.id.check_facebook).isChecked = false
        intro.findViewById<Button>(R.id.btn_mr).performClick()
        intro.findViewById<Button>(R.id.btn_mr).performClick()

        val end = System.currentTimeMillis() + 8_000
        while (activity.supportFragmentManager.findFragmentById(R.id.fragment) !is MusicRecommenderResultsFragment && System.currentTimeMillis() < end) {
            AppHost.runStartedServices(app)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val results = activity.supportFragmentManager.findFragmentById(R.id.fragment)!!.requireView()
        assertEquals(StatefulView.STATE_ERROR, results.findViewById<StatefulView>(R.id.stateful_view).state)
        assertEquals(View.GONE, results.findViewById<ListView>(android.R.id.list).visibility)
    }
}
