package com.telrenia

import android.net.Uri
import android.provider.Settings
import android.webkit.WebView
import com.telrenia.module.ptcore.PTCore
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
import server.pt.PtPlatformServer

/** Through the app's route: internal://deviceidwebview opens the registration page with the device id; the registration it hands back becomes the attendee's QR code. */
@RunWith(RobolectricTestRunner::class)
class PtDeviceIdWebViewTest {

    private lateinit var server: PtPlatformServer

    @Before
    fun setUp() {
        server = PtPlatformServer("{ attendees: { 'device-1': { QrCode: 'QR-7' }, 'att-5': { QrCode: 'QR-REG' } } }")
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun registrationPageGetsTheDeviceIdAndItsRegistrationGivesTheQrCode() {
        val (screen, page) = openRoute("internal://deviceidwebview/" + Uri.encode("https://reg.example.net/register?deviceId={deviceId}"))
        val webView = page.requireView().findViewById<WebView>(com.telrenia.nav.webview.R.id.ptwebviewWV)
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        assertEquals("https://reg.example.net/register?deviceId=device-1", shadowOf(webView).lastLoadedUrl)

        val host = PtWebRegistrationTest.Host()
        screen.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val bridge = shadowOf(webView).getJavascriptInterface("PTWebViewInterface") as PTWebViewInterface
        bridge.sendDataToPTWebView("""{"Type":"PTData","Data":{"QrCode":"QR-REG","AttendeeId":"att-5","JwtToken":"jwt-1","JwtTokenExpiresOn":"2030-01-01T00:00:00Z"}}""")
        waitFor { host.results.isNotEmpty() }
        assertEquals("att-5", host.results.single().attendeeId)
        assertEquals("jwt-1", host.results.single().jwtToken)
        assertEquals("QR-REG", runBlocking { PTCore.instance.session().getQrCode() })
    }
}
