@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.telrenia

import android.app.Application
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.allevan.signalfestival.R
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.size.Size
import com.telrenia.fancam.preload.getFanCamDir
import com.telrenia.fancam.preload.newOverlayListFragment
import com.telrenia.module.fancammodule.camera.capture.PTCameraActivity
import com.telrenia.module.fancammodule.camera.review.PTPhotoReviewActivity
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.deeplink.DeeplinkRouter
import com.telrenia.module.ptcore.models.PTImage
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.pt.PtPlatformServer
import java.io.ByteArrayOutputStream

/**
 * From the app's route internal://ptroute/fancam (the Hub's overlay list, the module's FanCam entry):
 * overlay list, camera with the overlay, review, upload to the event wall; the gallery from internal://ptroute/fancam/gallery. The camera device is out of reach
 * under Robolectric (CameraView's preview needs a GL surface), so the test hands its picture to the
 * CameraView's listener as the device would.
 */
@RunWith(RobolectricTestRunner::class)
class PtFanCamTest {

    private lateinit var server: PtPlatformServer
    private val media = PtBadgesCheckInScanToWinTest.RecordingMediaLoader()

    @Before
    fun setUp() {
        server = PtPlatformServer("""{ attendees: { 'device-1': { QrCode: 'QR-7' } },
            overlays: { signal2019: [ { PreviewAsset: { URL: 'https://img/o1.png' }, PortraitAsset: { URL: 'https://img/o1p.png' } } ] },
            photos: { signal2019: [ { ImageUrl: 'https://img/wall1.png' } ] } }""")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        PTCore.init(app, mediaProvider = media, userConfig = DeeplinkRouter(listOf()))
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun photoTakenWithAnOverlayIsUploadedToTheEventWall() {
        val host = openRoute("internal://ptroute/fancam/").first
        val dir = getFanCamDir(host)
        val list = host.findViewById<RecyclerView>(R.id.overlayList)
        waitFor { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val cameraIntent = shadowOf(host).nextStartedActivity
        assertEquals(PTCameraActivity::class.java.name, cameraIntent.component!!.className)
        assertEquals(PTImage.FromUrl("https://img/o1.png"), cameraIntent.getParcelableExtra<PTOverlay>("overlay")!!.preview)
        val camera = Robolectric.buildActivity(PTCameraActivity::class.java, cameraIntent).setup().get()

        // the picture the camera hands on
        val given = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val jpeg = ByteArrayOutputStream().also { given.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val stub = PictureResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        stub.data = jpeg; stub.size = Size(64, 64); stub.facing = Facing.BACK; stub.format = PictureFormat.JPEG
        val picture = PictureResult::class.java.getDeclaredConstructor(PictureResult.Stub::class.java)
            .apply { isAccessible = true }.newInstance(stub)
        val cameraView = camera.findViewById<CameraView>(R.id.camera_view)
        @Suppress("UNCHECKED_CAST")
        val listeners = CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }.get(cameraView) as List<CameraListener>
        listeners.forEach { it.onPictureTaken(picture) }
        val shown = camera.findViewById<ImageView>(R.id.image_view)
        waitFor { shown.drawable is BitmapDrawable }
        assertEquals(64, (shown.drawable as BitmapDrawable).bitmap.width)

        camera.findViewById<ImageButton>(R.id.btn_done).performClick()
        val reviewIntent = shadowOf(camera).nextStartedActivity
        assertEquals(PTPhotoReviewActivity::class.java.name, reviewIntent.component!!.className)
        val saved = dir.listFiles()!!.single()

        val review = Robolectric.buildActivity(PTPhotoReviewActivity::class.java, reviewIntent).setup().get()
        val share = review.findViewById<Switch>(R.id.switch_share)
        val checkedListener = android.widget.CompoundButton::class.java.getDeclaredField("mOnCheckedChangeListener").apply { isAccessible = true }
        waitFor { checkedListener.get(share) != null }
        share.isChecked = true
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { synchronized(server.uploads) { server.uploads.isNotEmpty() } }

        val upload = synchronized(server.uploads) { server.uploads.single() }
        assertEquals("signal2019", upload.key)
        assertArrayEquals(saved.readBytes(), upload.value)

        // the gallery (internal://ptroute/fancam/gallery): my photo, then the event's photo wall with the upload
        val gallery = openRoute("internal://ptroute/fancam/gallery").second.requireView() as RecyclerView
        waitFor { gallery.adapter?.itemCount == 3 }
        gallery.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        gallery.layout(0, 0, 1080, 1920)
        assertEquals(listOf(PTImage.FromUri(Uri.fromFile(saved)), PTImage.FromUrl("https://img/wall1.png"), PTImage.FromUrl("http://pt-platform.example.net:18744/uploads/0")),
            media.loaded.takeLast(3))
    }
}
