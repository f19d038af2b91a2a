/*
 * Runs a camera screen that puts a chosen overlay image over the live preview, captures a photo,
 * and saves the composite of photo and overlay. onViewCreated takes the starting overlay from the
 * fragment arguments and wires the camera and every button. Each capture switches the screen from
 * CAMERA to EDIT mode, and the take-picture button in EDIT mode returns to CAMERA. The current
 * mode and the ratio flag live in PTCameraViewModel, and the click handlers read them back from
 * there. Location updates start in onResume once permission is granted and stop in onPause, and
 * each fix is passed to the CameraView so captures carry it.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.telrenia.fancam.preload.overlayListIntent
import com.telrenia.fancam.preload.reviewIntent
import com.telrenia.module.fancammodule.types.PTFanCamStyle
import com.telrenia.module.fancammodule.types.PTOverlay
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.Target

import java.io.File
import java.util.concurrent.TimeUnit

class PTCameraFragment : PTBaseFragment() {

    /**
     * CAMERA shows the live preview; EDIT shows the captured bitmap under the overlay and offers
     * the done button.
     */
    enum class CaptureMode {
        CAMERA,
        EDIT
    }

    /**
     * Makes the permission dialog appear at most once per fragment instance; after a refusal,
     * later onResume calls do nothing.
     */
    private var locationPermissionRequested = false

    /**
     * Filled asynchronously in onViewCreated; while it is still null, showNextOverlay and
     * showPreviousOverlay do nothing.
     */
    private var overlays: List<PTOverlay>? = null
    /**
     * Starts at indexOf(the argument overlay), so it is -1 when that overlay is not in the loaded
     * list.
     */
    private var overlayIndex = 0

    // Display FanCam template.
    private var style: PTFanCamStyle? = null

    private lateinit var viewModel: PTCameraViewModel
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * The "dir" argument is required; requireNotNull throws if the arguments or the entry are
     * missing, and the cast fails if the entry is not a File.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dir = requireNotNull(requireNotNull(arguments).getSerializable("dir")) as File
        viewModel = getConfiguredViewModel(PTCameraViewModel::class.java, CameraViewModelFactory(dir))

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        // Runs on every fragment creation, including recreation after a configuration change.
        onUI { viewModel.incrementTutorialViewCount() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(com.telrenia.fancam.preload.LayoutIds.fragment_camera, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "overlay" argument is required in the same way as "dir" in onCreate.
        val overlay = requireNotNull(requireNotNull(arguments).getParcelable<PTOverlay>("overlay"))

        // The list, index and style are set inside this block, so code that runs before it
        // finishes sees overlays and style as null.
        onUI {
            val loadedOverlays = viewModel.getOverlays()
            overlayIndex = loadedOverlays.indexOf(overlay)
            overlays = loadedOverlays

            // The style supplies the button images; when it is null the buttons keep their layout
            // drawables.
            style = viewModel.getStyleTemplate()
            style?.let {
                ml().load(
                    it.cameraStyle.btnOverlays,
                    Target.ImageViewTarget(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.btn_overlay_list))
                ).execute()
                ml().load(
                    it.cameraStyle.btnDone,
                    Target.ImageViewTarget(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.btn_done))
                ).execute()
                ml().load(
                    it.cameraStyle.btnFlash,
                    Target.ImageViewTarget(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.btn_flash))
                ).execute()
                ml().load(
                    it.cameraStyle.btnSwitchCamera,
                    Target.ImageViewTarget(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.btn_switch_camera))
                ).execute()
            }
        }

        // Shows the argument overlay right away, without waiting for the list load above.
        showOverlay(overlay)
        requireView().findViewById<Toolbar>(com.telrenia.fancam.preload.ViewIds.camera_toolbar).run {
            setNavigationIcon(com.telrenia.fancam.preload.DrawableResources.ic_close)
            setNavigationOnClickListener { withAnyListener(OnBackAction) }
        }

        requireView().findViewById<CameraView>(com.telrenia.fancam.preload.ViewIds.camera_view).run {
            // Capture flow: takePicture triggers this callback, which switches to EDIT mode at
            // once, stores the photo's location in the view model, and decodes the bitmap
            // asynchronously.
            addCameraListener(object : CameraListener() {
                override fun onPictureTaken(result: PictureResult) {
                    applyCaptureMode(CaptureMode.EDIT)

                    viewModel.lastLocation = result.location

                    result.toBitmap(object : BitmapCallback {
                        override fun onBitmapReady(bitmap: Bitmap?) {
                            // A null bitmap leaves image_view unchanged, so EDIT mode shows
                            // whatever it held before.
                            bitmap?.let { showImageView(bitmap) }
                        }
                    })
                }
            })
            // Lets the CameraView open and close the camera along with the view lifecycle, not the
            // fragment lifecycle.
            setLifecycleOwner(viewLifecycleOwner)
            mapGesture(Gesture.PINCH, GestureAction.ZOOM)
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        }

        // The listener is registered on every global layout pass, so the touch listener is
        // replaced each time with the current size of the content layout. A width or height of 0
        // before the first layout never reaches it.
        requireView().findViewById<ConstraintLayout>(com.telrenia.fancam.preload.ViewIds.content).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    requireView().findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.overlay_view)
                        .setOnTouchListener(
                            SwipeTouchListener(
                                this@PTCameraFragment,
                                requireView().findViewById<ConstraintLayout>(com.telrenia.fancam.preload.ViewIds.content).width,
                                requireView().findViewById<ConstraintLayout>(com.telrenia.fancam.preload.ViewIds.content).height
                            )
                        )
                }
            })

        requireView().findViewById<Button>(com.telrenia.fancam.preload.ViewIds.btn_switch_ratio).setOnClickListener {
            // viewModel.showingTutorial holds the current tall flag (applyRatio stores it), so
            // each click flips between tall and 1:1.
            applyRatio(!viewModel.showingTutorial)
        }
        requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_overlay_list)
            .setOnClickListener {
                // Request code 1 is matched in onActivityResult to receive the overlay the user
                // picked.
                startActivityForResult(
                    PTCore.getHub().overlayListIntent(
                        true,
                        viewModel.directory,
                        viewModel.templateFetcher
                    ),
                    1
                )
            }
        requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_take_pic)
            .setOnClickListener {
                // The same button takes a picture in CAMERA mode and acts as "retake" in EDIT mode
                // by returning to CAMERA.
                if (viewModel.captureMode == CaptureMode.CAMERA) {
                    requireView().findViewById<CameraView>(com.telrenia.fancam.preload.ViewIds.camera_view)
                        .takePicture()
                } else {
                    applyCaptureMode(CaptureMode.CAMERA)
                }

            }
        requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_done)
            .setOnClickListener {
                finishWithPhoto()
            }
        requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_flash)
            .setOnClickListener {
                // isActivated holds the toggle state on the button itself; the flash mode is
                // derived from it after each flip.
                it.isActivated = !it.isActivated
                if (it.isActivated) {
                    requireView().findViewById<CameraView>(com.telrenia.fancam.preload.ViewIds.camera_view).flash =
                        Flash.ON
                } else {
                    requireView().findViewById<CameraView>(com.telrenia.fancam.preload.ViewIds.camera_view).flash =
                        Flash.OFF
                }
            }
        requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_switch_camera)
            .setOnClickListener {
                // Same toggle pattern as flash: activated means the front camera, otherwise the
                // back camera.
                it.isActivated = !it.isActivated
                if (it.isActivated) {
                    requireView().findViewById<CameraView>(com.telrenia.fancam.preload.ViewIds.camera_view).facing =
                        Facing.FRONT
                } else {
                    requireView().findViewById<CameraView>(com.telrenia.fancam.preload.ViewIds.camera_view).facing =
                        Facing.BACK
                }
            }

        // Sets the first visible state and records CAMERA in the view model. If style is still
        // null here, the take-picture image is not loaded.
        applyCaptureMode(CaptureMode.CAMERA)
    }

    override fun onResume() {
        super.onResume()
        requestLocationPermission()

        // The first block computes whether the tutorial is needed, and its result goes to the
        // second block, which updates the views.
        onUI({
            viewModel.needsToShowTutorial()
        }, { needsTutorial ->
            if (needsTutorial) {
                requireView().findViewById<TextView>(com.telrenia.fancam.preload.ViewIds.tutorial_overlay).visibility =
                    View.VISIBLE
                // Hides the hint 5000 ms later. view? is used because the fragment's view may
                // already be destroyed when the delay ends.
                requireView().findViewById<TextView>(com.telrenia.fancam.preload.ViewIds.tutorial_overlay)
                    .postDelayed({
                        view?.findViewById<TextView>(com.telrenia.fancam.preload.ViewIds.tutorial_overlay)?.visibility =
                            View.INVISIBLE
                    }, 5000)
                // Marks the tutorial as seen as soon as it is shown, so later checks should return
                // false.
                onUI { viewModel.setOverlayTutorialSeen(true) }
            } else {
                requireView().findViewById<TextView>(com.telrenia.fancam.preload.ViewIds.tutorial_overlay).visibility =
                    View.INVISIBLE
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startLocationUpdates, called from onResume, so updates run only while the
        // fragment is resumed.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Three outcomes: not granted and not yet asked shows the dialog; granted starts updates; not
     * granted but already asked does nothing.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && !locationPermissionRequested
        ) {
            // Request code 2 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), 2
            )
            locationPermissionRequested = true
        } else if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startLocationUpdates()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker (not RESULT_OK) leaves the current overlay as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A successful result without an "overlay" extra throws IllegalArgumentException.
            val overlay: PTOverlay = data?.getParcelableExtra<PTOverlay>("overlay")
                ?: throw IllegalArgumentException("Required value was null.")
            // Only the preview changes; overlayIndex is not updated, so swiping continues from the
            // index it already held.
            showOverlay(overlay)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2) {
            // getOrNull avoids an exception when the request was interrupted and grantResults is
            // empty.
            if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            }
        }
    }

    /**
     * Composites the visible photo container, saves it through the view model, and opens the
     * review screen.
     */
    private fun finishWithPhoto() {
        val bitmap: Bitmap = captureContainerBitmap()

        viewModel.savePhoto(bitmap)
        val photoSaved = viewModel.lastPhoto

        // If savePhoto left lastPhoto null, nothing happens and the user stays on this screen.
        photoSaved?.let {
            startActivity(
                PTCore.getHub().reviewIntent(
                    it,
                    viewModel.templateFetcher
                )
            )

            // Finishes the hosting activity, so Back from review does not return to the camera.
            activity?.finish()
        }

    }

    /**
     * Receives fixes on the main looper and gives the last location of each batch to the
     * CameraView, so later pictures carry it in result.location.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            // Returns early on a null result, so the CameraView keeps its previous location.
            result ?: return
            requireView().findViewById<CameraView>(com.telrenia.fancam.preload.ViewIds.camera_view)
                .setLocation(result.locations.last())
        }
    }

    private fun startLocationUpdates() {
        // Asks for a high-accuracy fix with a 30-minute interval (TimeUnit converts it to
        // 1,800,000 ms).
        val locationRequest =
            LocationRequest.create().setInterval(TimeUnit.MINUTES.toMillis(30)).setPriority(
                LocationRequest.PRIORITY_HIGH_ACCURACY
            )
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    /**
     * Renders photo_container, which holds the captured image and the overlay, into a new bitmap
     * at its measured size. ARGB_8888 uses 4 bytes per pixel, so a 1080×1080 container needs
     * 1080×1080×4 = 4,665,600 bytes. An unmeasured container (width or height 0) makes
     * createBitmap throw IllegalArgumentException.
     */
    private fun captureContainerBitmap(): Bitmap {
        val bitmap: Bitmap = Bitmap.createBitmap(
            requireView().findViewById<FrameLayout>(com.telrenia.fancam.preload.ViewIds.photo_container).getMeasuredWidth(),
            requireView().findViewById<FrameLayout>(com.telrenia.fancam.preload.ViewIds.photo_container).getMeasuredHeight(),
            Bitmap.Config.ARGB_8888
        )
        val canvas: Canvas = Canvas(bitmap)
        // draw() renders the container and its children as they are on screen, including the
        // overlay's bottom margin.
        requireView().findViewById<FrameLayout>(com.telrenia.fancam.preload.ViewIds.photo_container)
            .draw(canvas)
        return bitmap
    }

    /**
     * tall = true removes the ratio constraint so the container fills the height. false forces it
     * square. The button label always names the other option.
     */
    private fun applyRatio(tall: Boolean) {
        val set = ConstraintSet()
        set.clone(requireView().findViewById<ConstraintLayout>(com.telrenia.fancam.preload.ViewIds.content))

        // Must come before the ConstraintSet and layout-param changes so the change from one
        // layout to the other is animated.
        TransitionManager.beginDelayedTransition(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.content))

        if (tall) {
            requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_take_pic)
                .setBackgroundResource(com.telrenia.fancam.preload.DrawableResources.background_white_circle_border)

            // Without a ratio the photo container takes the full available height.
            set.setDimensionRatio(com.telrenia.fancam.preload.ViewIds.photo_container, null)
            // In tall mode the overlay gets a bottom margin from DimensionUtils.dpToPx(80, …). The
            // square branch resets it to 0.
            val params =
                requireView().findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.overlay_view).layoutParams as FrameLayout.LayoutParams
            params.bottomMargin =
                DimensionUtils.dpToPx(80, context?.resources?.displayMetrics)
            requireView().findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.overlay_view).layoutParams =
                params

            requireView().findViewById<Button>(com.telrenia.fancam.preload.ViewIds.btn_switch_ratio)
                .setText(com.telrenia.fancam.preload.StringResources._1_1)
        } else {
            requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_take_pic)
                .setBackgroundResource(com.telrenia.fancam.preload.DrawableResources.background_grey_circle_border)

            set.setDimensionRatio(com.telrenia.fancam.preload.ViewIds.photo_container, "1:1")
            val params =
                requireView().findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.overlay_view).layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = 0
            requireView().findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.overlay_view).layoutParams =
                params

            requireView().findViewById<Button>(com.telrenia.fancam.preload.ViewIds.btn_switch_ratio)
                .setText(com.telrenia.fancam.preload.StringResources.tall)
        }

        // The cloned set holds the changes until this point; without applyTo the dimension ratio
        // change never reaches the layout.
        set.applyTo(requireView().findViewById<ConstraintLayout>(com.telrenia.fancam.preload.ViewIds.content))

        // Stores the tall flag that the ratio button click inverts next time.
        viewModel.showingTutorial = tall
    }

    /**
     * Loads the overlay's preview image into overlay_view without changing overlayIndex.
     */
    private fun showOverlay(overlay: PTOverlay) {
        ml().load(
            overlay.preview,
            Target.ImageViewTarget(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.overlay_view))
        ).execute()
    }

    /**
     * Safe to call after the view is gone: view? makes it a no-op, which matters because the
     * bitmap callback arrives asynchronously.
     */
    private fun showImageView(bitmap: Bitmap) {
        view?.findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.image_view)
            ?.setImageBitmap(bitmap)
    }

    /**
     * Sets every control's visibility for the mode, swaps the take-picture image, and records the
     * mode that the take-picture click reads back. INVISIBLE controls keep their layout space;
     * GONE ones give it up.
     */
    private fun applyCaptureMode(mode: CaptureMode) {
        when (mode) {
            PTCameraFragment.CaptureMode.CAMERA -> {
                requireView().findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.image_view).visibility =
                    View.GONE

                requireView().findViewById<CameraView>(com.telrenia.fancam.preload.ViewIds.camera_view).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.overlay_view).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_done).visibility =
                    View.GONE

                requireView().findViewById<Button>(com.telrenia.fancam.preload.ViewIds.btn_switch_ratio).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_take_pic).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_overlay_list).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_flash).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_switch_camera).visibility =
                    View.VISIBLE

                // In CAMERA mode the take-picture button shows btnTakePic; EDIT mode uses
                // btnRetakePic for the same button.
                style?.cameraStyle?.btnTakePic?.let {
                    ml().load(
                        it,
                        Target.ImageViewTarget(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.btn_take_pic))
                    ).execute()
                }

            }
            PTCameraFragment.CaptureMode.EDIT -> {
                requireView().findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.image_view).visibility =
                    View.VISIBLE

                requireView().findViewById<CameraView>(com.telrenia.fancam.preload.ViewIds.camera_view).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(com.telrenia.fancam.preload.ViewIds.overlay_view).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_done).visibility =
                    View.VISIBLE

                requireView().findViewById<Button>(com.telrenia.fancam.preload.ViewIds.btn_switch_ratio).visibility =
                    View.INVISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_take_pic).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_overlay_list).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_flash).visibility =
                    View.INVISIBLE
                requireView().findViewById<ImageButton>(com.telrenia.fancam.preload.ViewIds.btn_switch_camera).visibility =
                    View.INVISIBLE

                style?.cameraStyle?.btnRetakePic?.let {
                    ml().load(
                        it,
                        Target.ImageViewTarget(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.btn_take_pic))
                    ).execute()
                }
            }
        }

        // Must run after the views change, since the take-picture click decides its action from
        // this value.
        viewModel.captureMode = mode
    }

    /**
     * Steps forward with wrap-around; with 3 overlays, index 2 goes to 3, which is above lastIndex
     * 2, so it becomes 0. An index of -1 (argument overlay not found) steps to 0.
     */
    fun showNextOverlay() {
        overlays?.let {
            overlayIndex = overlayIndex + 1
            if (overlayIndex > it.lastIndex) {
                overlayIndex = 0
            }
            ml().load(
                it[overlayIndex].preview,
                Target.ImageViewTarget(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.overlay_view))
            ).execute()
        }
    }

    /**
     * Steps back with wrap-around; with 3 overlays, index 0 goes to -1 and wraps to lastIndex 2.
     * An index of -1 goes to -2 and also wraps to 2.
     */
    fun showPreviousOverlay() {
        overlays?.let {
            overlayIndex = overlayIndex - 1
            if (overlayIndex < 0) {
                overlayIndex = it.lastIndex
            }
            ml().load(
                it[overlayIndex].preview,
                Target.ImageViewTarget(requireView().findViewById(com.telrenia.fancam.preload.ViewIds.overlay_view))
            ).execute()
        }
    }

    /**
     * Only delegates to the base class. Location updates are stopped in onPause, and the
     * CameraView follows viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
