package com.telrenia

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.schedule.venueshows.VenueShowsFragment
import app.ui.favorites.FavoritesFragment
import com.allevan.android.goevent.gcframework.GCOneFragmentActivity
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.telrenia.eventpass.scanner.EventPassScannerProvider
import com.telrenia.eventpass.scanner.PTScannerFragment
import com.telrenia.g.eventpass.listeners.ScanResultListener
import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.eventpass.pass.BadgeFragmentProvider
import com.telrenia.module.eventpass.pass.PTPassFragment
import com.telrenia.module.eventpass.pass.PTPassViewModel
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.templates.fetchers.PTDirectTemplateFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.deeplink.DeeplinkRouter
import com.telrenia.module.ptcore.media.ImageRequest
import com.telrenia.module.ptcore.media.MediaLoader
import com.telrenia.module.ptcore.media.PTMediaView
import com.telrenia.module.ptcore.media.RequestFactory
import com.telrenia.module.ptcore.media.ScaleType
import com.telrenia.module.ptcore.media.Target
import com.telrenia.module.ptcore.models.PTImage
import com.telrenia.module.ptcore.models.PTMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import server.pt.PtPlatformServer
import java.time.Duration

/** The attendee's QR code in the pass frame (opened by the app's internal://ptroute link), and scanned codes handed to the host, which opens scanned links. */
@RunWith(RobolectricTestRunner::class)
class PtEventPassTest {

    private lateinit var server: PtPlatformServer
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server = PtPlatformServer("{ attendees: { 'device-1': { QrCode: 'QR-7' } } }")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) } // the scanner's beep
        PTCore.init(app, mediaProvider = FrameLoader(), userConfig = DeeplinkRouter(listOf(
            BadgeFragmentProvider(PTDirectTemplateFetcher("{}")),
            EventPassScannerProvider(PTDirectTemplateFetcher("{}")))))
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.close()

    private fun open(link: String): PTBaseFragment {
        val fragment = PTCore.instance.userConfig.route(Uri.parse(link))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun decode(bmp: Bitmap): String {
        val pixels = IntArray(bmp.width * bmp.height)
        bmp.getPixels(pixels, 0, bmp.width, 0, 0, bmp.width, bmp.height)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, pixels)))).text
    }

    @Test
    fun passShowsTheAttendeesQrCodeInTheFramesWindow() {
        val container = openRoute("internal://ptroute/eventpass/badge?platformEventId=signal2019").second
        waitFor { container.childFragmentManager.fragments.firstOrNull() is PTPassFragment }
        val pass = container.childFragmentManager.fragments.first()
        val viewModel = ViewModelProvider(pass).get(PTPassViewModel::class.java)
        waitFor { viewModel.getBarcodeData().value != null }

        val code = viewModel.getBarcodeData().value!!.data!!
        assertEquals(Rect(40, 60, 240, 260), code.pos)
        assertEquals("QR-7", decode(code.bmp!!))
    }

    /** Hands the scanner of [container] a camera frame showing [text] as a printed QR code. */
    private fun scan(container: Fragment, text: String) {
        waitFor { (container.childFragmentManager.fragments.firstOrNull() as? PTScannerFragment)?.view != null }
        val barcodeView = container.childFragmentManager.fragments.first().requireView()
            .findViewById<BarcodeView>(com.allevan.signalfestival.R.id.barCodeView)
        val field = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
        waitFor { field.get(barcodeView) != null }

        val printed = BarcodeEncoder().encodeBitmap(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300)
        val pixels = IntArray(300 * 300).also { printed.getPixels(it, 0, 300, 0, 0, 300, 300) }
        val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(300, 300, pixels))))
        (field.get(barcodeView) as BarcodeCallback).barcodeResult(BarcodeResult(result, null))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun scannedCodeGoesToTheHostWithItsType() {
        val listener = CodeListener()
        activity.supportFragmentManager.beginTransaction().add(listener, "listener").commitNow()
        scan(open("signalfestival://open/pt/eventpass/scanner?platformEventId=signal2019"), "TICKET-42")
        waitFor { listener.codes.isNotEmpty() }

        assertEquals(listOf("TICKET-42" to CodeType.QR), listener.codes)
    }

    @Test
    fun scannedLinkOpensItsScreenAndAnAppDeepLinkGoesThroughTheRouterElseToTheActivityOfTheSchemeAndACodeNoAppTakesShowsTheError() {
        val (screen, container) = openRoute("internal://ptroute/eventpass/scanner?platformEventId=signal2019")
        val opened = { waitFor { shadowOf(screen).peekNextStartedActivity() != null }; shadowOf(screen).nextStartedActivity }

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // as a phone: no activity takes a Wi-Fi code
        scan(container, "WIFI:S:net;T:WPA;P:pw;;")
        assertEquals(1, ShadowToast.shownToastCount())
        scan(container, "internal://feature/shows")
        assertEquals(VenueShowsFragment::class.java, opened().getSerializableExtra(GCOneFragmentActivity.EXTRA_CLASS))
        scan(container, "signalfestival://artists")
        assertEquals(FavoritesFragment::class.java, opened().getSerializableExtra(GCOneFragmentActivity.EXTRA_CLASS))
        scan(container, "signalfestival://magic?token=t-1")
        val view = opened()
        assertEquals(Uri.parse("signalfestival://magic?token=t-1"), view.data)
        assertEquals(OnboardingActivity::class.java.name, view.resolveActivity(screen.packageManager).className)
    }

    class CodeListener : Fragment(), ScanResultListener {
        val codes = mutableListOf<Pair<String, CodeType>>()
        override fun handleDeepLink(uri: Uri, extras: android.os.Bundle?): Boolean = false
        override fun onCodeScanned(code: String, codeType: CodeType) { codes.add(code to codeType) }
    }

    /** Gives the pass frame as a bitmap: opaque, with a transparent window at (40,60)-(240,260). */
    class FrameLoader : MediaLoader {
        override fun loadMedia(media: PTMedia, view: PTMediaView) {}
        override suspend fun preload(media: PTMedia) {}
        override fun load(img: PTImage?, target: Target, onLoadingImg: PTImage.Local?, onLoadingError: PTImage.Local?, imgScaleType: ScaleType?): RequestFactory =
            object : RequestFactory {
                override fun asDrawable() = Given<android.graphics.drawable.Drawable>(android.graphics.drawable.ColorDrawable(Color.BLUE))
                override fun asFile() = Given<java.io.File>(null)
                override fun asBitmap() = Given(frame())
            }

        private fun frame(): Bitmap {
            val bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
            bmp.eraseColor(Color.WHITE)
            for (y in 60 until 260) for (x in 40 until 240) bmp.setPixel(x, y, Color.TRANSPARENT)
            return bmp
        }
    }

    class Given<T>(private val value: T?) : ImageRequest<T> {
        override fun subscribe(success: (T) -> Unit, error: ((Exception) -> Unit)?) { value?.let(success) }
        override suspend fun await(): T? = value
    }
}
