package com.telrenia

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import com.allevan.android.goevent.goframework.GOOneFragmentActivity
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.surveymodule.R
import com.telrenia.survey.SurveyCompletionListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import com.google.gson.JsonParser
import server.pt.PtPlatformServer

/** Surveys opened through the app's route internal://ptroute/survey, against the PT platform stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PtSurveyTest {

    private val data = """{
        attendees: { 'device-1': { QrCode: 'QR-7' } },
        surveys: { survey: {
            s1: { meta: { label: 'Feedback', option: { id: 's1', questions: [
                    { id: 'name', type: 'Text', label: 'Your name', required: true },
                    { id: 'stage', type: 'SingleChoice', label: 'Best stage', options: ['Main', 'Forest'] } ] } },
                  result: { prize: { title: 'Thank you!', subtitle: 'Collect your tote bag at the info booth', footer: 'Close' } } },
            s2: { meta: { label: 'Food', option: { id: 's2', questions: [ { id: 'food', type: 'Text', label: 'Favourite stall' } ] } },
                  result: { prize: { title: 'Thanks again', subtitle: 'You told us already', footer: 'OK' } } } } },
        responses: [ { eventId: 'signal2019', DeviceId: 'device-1', EventsPlatformSurveyId: 's2', Responses: { food: 'Tacos' } } ] }"""

    private lateinit var server: PtPlatformServer
    private var host = Host()
    private lateinit var screen: GOOneFragmentActivity

    @Before
    fun setUp() {
        server = PtPlatformServer(data)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        PTCore.init(app)
    }

    @After
    fun tearDown() = server.close()

    /** Opens a survey the app's way: the screen its internal link starts, with a listener for the completion. */
    private fun open(surveyId: String): View {
        val (screen, survey) = openRoute("internal://ptroute/survey/?platformEventId=signal2019&platformModuleId=$surveyId")
        host = Host()
        screen.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        this.screen = screen
        return survey.requireView()
    }

    private fun View.tree(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

    private fun View.taken(): List<String>? =
        if (findViewById<View>(R.id.surveyTakenContainer).visibility != View.VISIBLE) null
        else listOf(R.id.surveyTakenTitle, R.id.surveyTakenText, R.id.surveyTakenBtn).map { findViewById<TextView>(it).text.toString() }

    @Test
    fun surveyIsLoadedFilledAndSubmittedInTheBackgroundThenShownAsTakenAndDoneClosesIt() {
        // WorkManager starts from the manifest's startup provider, as on a device (only this test submits),
        // in the app's default process, and the device is online (validated), which the app's work request asks for
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.processName = app.packageName // as the package manager sets it; Robolectric leaves it null
        Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val view = open("s1")
        waitFor { view.tree().any { it is EditText } }
        assertEquals(null, view.taken())
        view.tree().filterIsInstance<EditText>().single().setText("Ann")
        view.tree().filterIsInstance<RadioButton>().first { it.text == "Forest" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        view.findViewById<Button>(com.telrenia.form.R.id.submitBtn).performClick()
        assertEquals(1, host.completed)

        // the app's worker sends the answers to the platform; the screen then shows the survey as taken
        waitFor { server.surveyResponses().size() == 2 }
        val sent = server.surveyResponses()[1].asJsonObject
        assertEquals(listOf("signal2019", "device-1", "s1"), listOf("eventId", "DeviceId", "EventsPlatformSurveyId").map { sent[it].asString })
        assertEquals(JsonParser.parseString("""{name: 'Ann', stage: '["Forest"]'}"""), sent["Responses"])
        val shown = { (screen.supportFragmentManager.findFragmentById(com.allevan.signalfestival.R.id.content_frame) as PTHostFragment).childFragmentManager.fragments.single().view }
        waitFor { shown()?.taken() != null }
        assertEquals(listOf("Thank you!", "Collect your tote bag at the info booth", "Close"), shown()!!.taken())
        shown()!!.findViewById<Button>(R.id.surveyTakenBtn).performClick() // Done closes the screen
        waitFor { screen.isFinishing }
    }

    @Test
    fun surveyAnsweredOnThePlatformIsShownAsTakenAndAnUnknownSurveyAsALoadError() {
        val answered = open("s2")
        waitFor { answered.taken() != null }
        assertEquals(listOf("Thanks again", "You told us already", "OK"), answered.taken())

        val unknown = open("s9")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error while loading survey"))
        assertEquals(null, unknown.taken())
    }

    class Host : Fragment(), SurveyCompletionListener {
        var completed = 0
        override fun onCompleted() { completed++ }
    }
}
