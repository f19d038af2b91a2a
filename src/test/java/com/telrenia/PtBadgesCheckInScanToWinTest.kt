@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.telrenia

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.ptbadges.R
import com.telrenia.module.ptcore.PTCore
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.pt.PtPlatformServer

/** Through the app's route internal://ptroute (the bridge's screen hosts the PT fragment and takes its results), against the PT platform stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PtBadgesCheckInScanToWinTest {

    private val data = """{
        attendees: { 'device-1': { QrCode: 'QR-7' } },
        circuits: { c1: { name: 'Festival', badges: [
            { badgeId: 'b1', name: 'Early bird', description: 'Came early', earnedImageUrl: '//img/e1.png', unearnedImageUrl: '//img/u1.png', earnedBy: ['QR-7'] },
            { badgeId: 'b2', name: 'Night owl', description: 'Stayed late', earnedImageUrl: '//img/e2.png', unearnedImageUrl: '//img/u2.png', earnedBy: ['QR-9'] } ] } },
        checkins: { m1: { Title: { DefaultText: 'Welcome to Stage A' } },
            m2: { Title: { DefaultText: 'Stage B' }, Background: { URL: 'http://pt-platform.example.net:18744/media/stage-b.mp4' } } },
        scanToWin: { s1: { winners: ['QR-7'], message: 'You won a T-shirt' }, s2: { winners: ['QR-9'], message: 'Not you' } } }"""

    private lateinit var server: PtPlatformServer
    private val media = RecordingMediaLoader()

    @Before
    fun setUp() {
        server = PtPlatformServer(data)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        PTCore.init(app, mediaProvider = media)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun badgeCircuitShowsEarnedImageForEarnedBadgesAndUnearnedForTheOthersAndATappedBadgeInItsDialog() {
        val fragment = openRoute("internal://ptroute/badges/?platformEventId=signal2019&platformModuleId=c1").second
        val grid = fragment.requireView().findViewById<RecyclerView>(com.telrenia.module.ptbadges.R.id.badgeView)
        waitFor { grid.adapter?.itemCount == 2 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        val urls = media.loaded.filterIsInstance<PTImage.FromUrl>().map { it.url }
        assertTrue(urls.toString(), urls.contains("https://img/e1.png") && urls.contains("https://img/u2.png"))
        assertTrue(urls.toString(), !urls.contains("https://img/u1.png") && !urls.contains("https://img/e2.png"))

        // a tap on the earned badge shows it in the dialog, whose button closes it
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, 50f, 0))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Early bird", "Came early"), listOf(R.id.text_title, R.id.text_dialog).map { dialog.findViewById<TextView>(it).text.toString() })
        dialog.findViewById<View>(R.id.btn_dialog).performClick()
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun checkInScreenShowsThePlatformContentAndRecordsTheCheckIn() {
        val fragment = openRoute("internal://ptroute/checkin/?platformEventId=signal2019&platformModuleId=m1").second
        val title = fragment.requireView().findViewById<TextView>(com.telrenia.module.ptcheckin.R.id.title)
        waitFor { title.text.toString() == "Welcome to Stage A" }
        assertEquals(listOf("m1:QR-7"), server.checkIns)
    }

    @Test
    fun checkInLinkWithoutAnEventIdOpensForTheAppsEvent() {
        val fragment = openRoute("internal://ptroute/checkin/?platformModuleId=m1").second
        val title = fragment.requireView().findViewById<TextView>(com.telrenia.module.ptcheckin.R.id.title)
        waitFor { title.text.toString() == "Welcome to Stage A" }
        assertEquals(listOf("m1:QR-7"), server.checkIns)
    }

    @Test
    fun checkInWhoseBackgroundVideoCannotBeDownloadedStillShowsAndTheAppKeepsRunning() {
        PTCore.init(RuntimeEnvironment.getApplication()) // the app's own media loader
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val fragment = openRoute("internal://ptroute/checkin/?platformEventId=signal2019&platformModuleId=m2").second
            val title = fragment.requireView().findViewById<TextView>(com.telrenia.module.ptcheckin.R.id.title)
            waitFor { title.text.toString() == "Stage B" }
            // the server has no such video: its download fails on a worker thread
            val end = System.currentTimeMillis() + 3000
            while (crashes.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
            assertEquals(emptyList<Throwable>(), crashes.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun scanToWinShowsTheWinMessageAndATapClosesItAndALoserGetsNoMessage() {
        val (screen, win) = openRoute("internal://ptroute/scantowin/?platformEventId=signal2019&platformModuleId=s1")
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("You won a T-shirt", ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.facebook.R.id.text).text.toString())
        win.requireView().findViewById<View>(com.telrenia.module.scantowin.R.id.scanToWinLayout)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertTrue(screen.isFinishing)

        openRoute("internal://ptroute/scantowin/?platformEventId=signal2019&platformModuleId=s2")
        waitFor { media.media.size == 4 } // loading and win, then loading and lose
        assertEquals(1, ShadowToast.shownToastCount())
    }

    /** Records what the modules ask to show instead of loading images. */
    class RecordingMediaLoader : MediaLoader {
        val loaded = mutableListOf<PTImage?>()
        val media = mutableListOf<PTMedia>()

        override fun loadMedia(media: PTMedia, view: PTMediaView) { this.media.add(media) }

        override suspend fun preload(media: PTMedia) {}

        override fun load(img: PTImage?, target: Target, onLoadingImg: PTImage.Local?, onLoadingError: PTImage.Local?, imgScaleType: ScaleType?): RequestFactory {
            loaded.add(img)
            return object : RequestFactory {
                override fun asDrawable() = NoRequest<android.graphics.drawable.Drawable>()
                override fun asFile() = NoRequest<java.io.File>()
                override fun asBitmap() = NoRequest<android.graphics.Bitmap>()
            }
        }
    }

    class NoRequest<T> : ImageRequest<T> {
        override fun subscribe(success: (T) -> Unit, error: ((Exception) -> Unit)?) {}
        override suspend fun await(): T? = null
    }
}
