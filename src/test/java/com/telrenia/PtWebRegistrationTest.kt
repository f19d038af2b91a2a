package com.telrenia

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptwebview.model.PTWebRegData
import com.telrenia.nav.webview.host.RedirectHost
import com.telrenia.nav.webview.newRedirectFragment
import com.telrenia.ptwebview.webview.PTWebViewInterface
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.pt.PtPlatformServer

/** J48: the web registration page gets the attendee's QR code and device id, hands back the registration, and the view goes on to the host's URL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PtWebRegistrationTest {

    private lateinit var server: PtPlatformServer

    @Before
    fun setUp() {
        server = PtPlatformServer("{ attendees: { 'device-1': { QrCode: 'QR-7' }, 'att-5': { QrCode: 'QR-REG' } } }")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        PTCore.init(app)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun registrationPageGetsTheQrCodeAndRedirectsWithTheRegisteredAttendee() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val fragment = PTCore.getHub().newRedirectFragment("https://reg.example.net/register/{qrCode}", "https://app.example.net/welcome/{qrCode}")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.requireView().findViewById<WebView>(com.telrenia.nav.webview.R.id.ptwebviewWV)
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        assertEquals("https://reg.example.net/register/QR-7?deviceId=device-1", shadowOf(webView).lastLoadedUrl)

        // the page's script hands over the registration
        val bridge = shadowOf(webView).getJavascriptInterface("PTWebViewInterface") as PTWebViewInterface
        bridge.sendDataToPTWebView("""{"Type":"PTData","Data":{"QrCode":"QR-REG","AttendeeId":"att-5","JwtToken":"jwt-1","JwtTokenExpiresOn":"2030-01-01T00:00:00Z"}}""")
        waitFor { host.registered.isNotEmpty() && shadowOf(webView).lastLoadedUrl!!.startsWith("https://app") }

        assertEquals("att-5", host.registered.single().attendeeId)
        assertEquals("jwt-1", host.registered.single().jwtToken)
        assertEquals("https://app.example.net/welcome/QR-REG?deviceId=device-1&attendee=att-5", shadowOf(webView).lastLoadedUrl)
        assertEquals("QR-REG", runBlocking { PTCore.instance.session().getQrCode() })
    }

    class Host : Fragment(), RedirectHost {
        val registered = mutableListOf<PTWebRegData>()
        val results = mutableListOf<PTWebRegData>()
        override fun clearRedirection() {}
        override fun forwardUrl(url: String?) {}
        override fun notifyHost() {}
        override fun notifyHostResult(data: PTWebRegData, error: Throwable?) { results.add(data) }
        override fun notifyHostError(code: Int?, description: String?) {}
        override fun buildUrl(data: PTWebRegData, redirectUrl: String?): String? {
            registered.add(data)
            return "$redirectUrl&attendee=${data.attendeeId}"
        }
    }
}
