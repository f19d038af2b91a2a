package com.telrenia

import android.net.Uri
import android.provider.Settings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.schedule.venueshows.VenueShowsFragment
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptwebview.model.PTWebRegData
import com.telrenia.nav.webview.host.RedirectHost
import com.telrenia.ptwebview.webview.PTWebViewInterface
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.pt.PtPlatformServer

/** Through the app's route internal://ptroute/webregistration: the registration page gets the attendee's QR code and device id, hands back the registration, and the view goes on to the redirect page; the screen opens app links and shows errors. */
@RunWith(RobolectricTestRunner::class)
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
        val (screen, page) = openRoute("internal://ptroute/webregistration/?url=" + Uri.encode("https://reg.example.net/register/{qrCode}") +
            "&redirect=" + Uri.encode("https://app.example.net/welcome/{qrCode}"))
        val webView = page.requireView().findViewById<WebView>(com.telrenia.nav.webview.R.id.ptwebviewWV)
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        assertEquals("https://reg.example.net/register/QR-7?deviceId=device-1", shadowOf(webView).lastLoadedUrl)

        // the page's script hands over the registration: the view goes on with the attendee's new QR code
        val bridge = shadowOf(webView).getJavascriptInterface("PTWebViewInterface") as PTWebViewInterface
        bridge.sendDataToPTWebView("""{"Type":"PTData","Data":{"QrCode":"QR-REG","AttendeeId":"att-5","JwtToken":"jwt-1","JwtTokenExpiresOn":"2030-01-01T00:00:00Z"}}""")
        waitFor { shadowOf(webView).lastLoadedUrl!!.startsWith("https://app") }
        assertEquals("https://app.example.net/welcome/QR-REG?deviceId=device-1", shadowOf(webView).lastLoadedUrl)
        assertEquals("QR-REG", runBlocking { PTCore.instance.session().getQrCode() })

        // a page that goes on to an app screen opens it; a page that fails shows the app's error
        shadowOf(webView).webViewClient.onPageFinished(webView, "internal://feature/shows")
        assertEquals(VenueShowsFragment::class.java, shadowOf(screen).nextStartedActivity.getSerializableExtra(GCOneFragmentActivity.EXTRA_CLASS))
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://app.example.net/welcome")
        assertEquals(1, ShadowToast.shownToastCount())
    }

    class Host : Fragment(), RedirectHost {
        val results = mutableListOf<PTWebRegData>()
        override fun clearRedirection() {}
        override fun forwardUrl(url: String?) {}
        override fun notifyHost() {}
        override fun notifyHostResult(data: PTWebRegData, error: Throwable?) { results.add(data) }
        override fun notifyHostError(code: Int?, description: String?) {}
        override fun buildUrl(data: PTWebRegData, redirectUrl: String?): String? = redirectUrl
    }
}
