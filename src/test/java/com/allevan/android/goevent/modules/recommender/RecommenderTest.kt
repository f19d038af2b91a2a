package com.allevan.android.goevent.modules.recommender

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.modules.base.onboarding.fragment.FacebookOnboardingStepFragment
import com.allevan.android.goevent.modules.recommender.ui.MusicRecommenderResultsFragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.AppHost
import com.allevan.signalfestival.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The music recommender opened from the left drawer, on the user's favourite artists: the recommendation API
 * answers the festival artists matching them and those sharing their tags; the results list them, and a tap opens
 * the artist's page. The Facebook source asks for the Facebook log-in.
 */
@RunWith(RobolectricTestRunner::class)
class RecommenderTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun texts(view: View?, out: StringBuilder = StringBuilder()): String {
        if (view == null || view.visibility != View.VISIBLE) return out.toString()
        if (view is TextView && view.text.isNotEmpty()) out.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out.toString()
    }

    /** Runs the main looper and the services the app started until [done]. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8_000
        while (!done() && System.currentTimeMillis() < end) {
            AppHost.runStartedServices(app)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainMobileActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment)

    @Test
    fun favouritesGiveRecommendationsThatOpenTheArtistPage() {
        AppHost.startContentServer().use {
            val activity = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
            AppHost.awaitContent(app)
            GOFavoriteManager.from(app).edit().addFavorite("The Northern Lights", 2, 1).commit()

            activity.onLeftMenuFeatureSelected("musicrecommender", 0)
            until { activity.shown()?.view?.findViewById<View>(R.id.btn_mr) != null }
            val intro = activity.shown()!!.requireView()
            val go = intro.findViewById<Button>(R.id.btn_mr)
            go.performClick() // shows the sources
            // the Facebook source asks for the Facebook log-in, which opens Facebook's log-in screen
            assertTrue(intro.findViewById<CheckBox>(R.id.check_facebook).isChecked)
            go.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val facebookStep = activity.supportFragmentManager.findFragmentByTag(FacebookOnboardingStepFragment.tag) as FacebookOnboardingStepFragment
            facebookStep.requireView().findViewById<View>(R.id.onboarding_positive_button).performClick()
            assertEquals("com.facebook.FacebookActivity", shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
            facebookStep.dismiss()

            intro.findViewById<CheckBox>(R.id.check_facebook).isChecked = false
            assertTrue(intro.findViewById<CheckBox>(R.id.check_favorites).isChecked)
            go.performClick()

            until { activity.shown() is MusicRecommenderResultsFragment }
            val results = activity.shown()!!.requireView()
            val list = results.findViewById<ListView>(android.R.id.list)
            until { list.adapter?.count == 2 }
            val first = list.adapter.getView(0, null, list)
            val second = list.adapter.getView(1, null, list)
            assertTrue(texts(first), texts(first).contains("The Northern Lights"))
            assertTrue(texts(second), texts(second).contains("Kite Orchestra"))
            assertTrue(texts(second), texts(second).contains("The Northern Lights"))

            list.performItemClick(second, 1, 0)
            until { activity.shown() !is MusicRecommenderResultsFragment }
            assertTrue(texts(activity.shown()!!.view), texts(activity.shown()!!.view).contains("Kite Orchestra"))
        }
    }
}
