/*
 * Runs a camera barcode scanner whose decoder format and images come from a style template loaded
 * through EventPassLoaderFactory. Once the view exists, setupScanner configures the view and
 * checks camera permission before arming a single-shot decode. Each result is handled on the main
 * thread after a one-second pause and is routed in order: as an app deep link, as a resolved
 * shortcut, or as a typed code for ScanResultListener activities and fragments. Decoding is
 * re-armed 200 ms later. scanJob is shared between the callback and the handler so that only one
 * result handler is pending at a time.
 */
package com.telrenia.eventpass.scanner

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.telrenia.g.eventpass.BadgeResources
import com.telrenia.g.eventpass.IdIds
import com.telrenia.g.eventpass.LayoutIds
import com.telrenia.g.eventpass.StringResources
import com.telrenia.g.eventpass.listeners.ScanResultListener
import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.debug
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.media.Target
import com.telrenia.module.ptcore.models.PTImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PTScannerFragment : PTBaseFragment() {

    private lateinit var viewModel: EventPassLoaderFactory
    private lateinit var barcodeView: BarcodeView
    private lateinit var overlayView: ImageView
    private lateinit var flashBtn: ImageView
    private var beepManager: BeepManager? = null
    private var torchOn = false
    private var scanJob: Job? = null

    private val scannerCallback = object : BarcodeCallback {

        // A result that arrives while the previous job is still running is dropped. Otherwise the
        // one-second delay, the beep and handlePayload run as one job, which handlePayload ends by
        // re-arming decoding.
        override fun barcodeResult(result: BarcodeResult) {
            val job = scanJob
            if (job == null || job.isCompleted) {
                scanJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(1000)
                    // beepManager is null after onDetach, so the null-aware call skips the beep
                    // and vibration once the fragment has detached.
                    beepManager?.playBeepSoundAndVibrate()
                    handlePayload(result)
                }
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        beepManager = BeepManager(activity)
    }

    override fun onDetach() {
        beepManager = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.fragment_scanner, container, false)
        barcodeView = view.findViewById(IdIds.barCodeView)
        overlayView = view.findViewById(IdIds.overlay)
        flashBtn = view.findViewById(IdIds.flashBtn)

        // The selected state mirrors torchOn so the button can style itself, and the torch is
        // switched to match.
        flashBtn.setOnClickListener {
            torchOn = !torchOn
            flashBtn.isSelected = torchOn
            barcodeView.setTorch(torchOn)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupScanner runs only when a style template is available. Without one, no permission
        // request is made and decoding never starts.
        viewModel = getConfiguredViewModel(EventPassLoaderFactory::class.java, null)
        onUI {
            viewModel.getStyleTemplate()?.let { styleTemplate -> setupScanner(styleTemplate.scannerTemplate) }
        }
    }

    private fun setupScanner(scannerTemplate: PTEventPassTemplate.PTScannerTemplate?) {
        scannerTemplate?.let {
            // Exactly one format is decoded: the template's filter format, or QR alone when there
            // is no scanner template.
            barcodeView.setDecoderFactory(DefaultDecoderFactory(listOf(it.formatFilter.barcodeFormat)))
        } ?: let {
            barcodeView.setDecoderFactory(DefaultDecoderFactory(listOf(CodeType.QR.barcodeFormat)))
        }
        // When the template gives no overlay, the bundled local scanner overlay is shown instead.
        scannerTemplate?.overlay?.let {
            media.load(it, Target.ImageViewTarget(overlayView)).start()
        } ?: let {
            media.load(
                PTImage.Local(BadgeResources.qrscanneroverlay),
                Target.ImageViewTarget(overlayView)
            ).start()
        }
        // With no background configured, the flash button keeps whatever image the layout gave it.
        scannerTemplate?.flashlightButton?.bg?.let {
            media.load(it, Target.ImageViewTarget(flashBtn)).start()
        }

        requestCameraPermission()
    }

    private fun requestCameraPermission() {
        context?.let { nnContext ->
            if (ContextCompat.checkSelfPermission(nnContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request code 16 must match the check in onRequestPermissionsResult. If the user
                // denies it, the scanner stays idle and the request is not repeated.
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 16)
            } else startDecoding()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // grantResults can be empty when the request is interrupted, so it is checked before index
        // 0 is read.
        if (requestCode == 16 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) startDecoding()
    }

    private fun startDecoding() {
        barcodeView.decodeSingle(scannerCallback)
    }

    override fun onResume() {
        super.onResume()
        barcodeView.resume()
    }

    override fun onPause() {
        barcodeView.pause()
        super.onPause()
    }

    /**
     * Decoding is stopped before routing. If the context or the result is null, routing is
     * skipped, but the delay and re-arm still run. For example, text whose scheme equals
     * appDeepLinkScheme goes to handleDeeplink with no bundle and skips the shortcut and code
     * checks.
     */
    suspend fun handlePayload(result: BarcodeResult?) {
        val ctx = context
        val shortcutSystem = PTCore.instance().shortcutSystem()
        barcodeView.stopDecoding()
        if (ctx != null) result?.let scanResult@{
            debug("Scan result is: ${it.text}")
            val uri = try {
                Uri.parse(it.text)
            } catch (e: Exception) {
                null
            }

            // The scheme comparison is exact and case-sensitive, and text without a scheme falls
            // through to the shortcut check.
            uri?.scheme?.let { scheme ->
                if (scheme.equals(ctx.getString(StringResources.appDeepLinkScheme))) {
                    handleDeeplink(ctx, uri, null)
                    debug("Deeplink found")
                    return@scanResult
                }
            }

            if (shortcutSystem.isShortcut(it.text)) {
                try {
                    // If resolve returns null, the !! throws here; the exception is caught, the
                    // text is logged, and the result is consumed.
                    shortcutSystem.resolve(it.text)!!.let { s ->
                        handleDeeplink(ctx, Uri.parse(s.uri()), s.bundle())
                    }
                } catch (e: Exception) {
                    error("Shorcut ${it.text}")
                }
                return@scanResult
            }

            // Barcode formats with no matching CodeType end routing silently, and no listener is
            // told.
            val codeType = CodeType.fromBarcodeFormat(it.barcodeFormat) ?: return@scanResult
            (activity as? ScanResultListener)?.let { listener -> listener.onCodeScanned(it.text, codeType) }
            activity?.supportFragmentManager?.let { manager ->
                checkFragments({ listener -> listener.onCodeScanned(it.text, codeType) }, manager.fragments, ScanResultListener::class.java)
            }
        }

        // This short pause comes before decodeSingle re-arms the callback for the next code.
        delay(200)
        barcodeView.decodeSingle(scannerCallback)
    }

    private fun handleDeeplink(context: Context, uri: Uri, bundle: Bundle?) {
        // Because of ||, the fragments are asked only when the activity did not handle the link or
        // is not a ScanResultListener.
        val handledFlow =
                (activity as? ScanResultListener)?.handleDeepLink(uri, bundle) == true ||
                        activity?.supportFragmentManager?.let { manager ->
                            checkFragmentsFlow({ listener -> listener.handleDeepLink(uri, bundle) }, manager.fragments, ScanResultListener::class.java)
                        } == true


        if (!handledFlow) {
            val packageManager = context.packageManager
            val deeplinkIntent = Intent(Intent.ACTION_VIEW, uri)
            // As a fallback, an ACTION_VIEW intent starts only if some activity resolves it;
            // otherwise the link is logged as unresolvable.
            if (deeplinkIntent.resolveActivity(packageManager) != null) startActivity(deeplinkIntent)
            else error("Deeplink $uri has passed checks, but cannot be resolved by activity")
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
