/*
 * Shows an event pass screen: it binds a style template to the scanner button and the swipe
 * gesture, then, after the first layout pass, asks the view model to load background and frame
 * images sized to the laid-out views. Results come back through three LiveData streams wrapped in
 * DataWrapper. Successes update the layout background, the pass view frame and the barcode.
 * Failures hide the progress bar and show a toast. Scanner and dismiss actions go to the hosting
 * activity and its fragments when they implement ScannerDismissListener.
 */
package com.telrenia.module.eventpass.pass

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import com.telrenia.eventpass.preload.SwipeListener
import com.telrenia.g.eventpass.IdIds
import com.telrenia.g.eventpass.LayoutIds
import com.telrenia.g.eventpass.ScannerContainerFragment
import com.telrenia.g.eventpass.listeners.ScannerDismissListener
import com.telrenia.module.eventpass.models.DataWrapper
import com.telrenia.module.eventpass.models.ImgSpec
import com.telrenia.module.eventpass.models.PTEventPassTemplate
import com.telrenia.module.eventpass.models.PositionedBitmap
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error

class PTPassFragment : PTBaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = getConfiguredViewModel(PTPassViewModel::class.java, null)

        viewModel.getDrawableData().observe(this, dataObserver { drawable: Drawable ->
            requireView().findViewById<LinearLayout>(IdIds.layout).background = drawable
        })

        // Arrival of the frame bitmap ends the progress shown in bindTemplate. It then sends
        // onCancel to the activity if that is a ScannerDismissListener, and passes the same
        // action, with the activity's fragment list, to checkFragments.
        viewModel.getBitmapData().observe(this, dataObserver { bitmap: Bitmap ->
            requireView().findViewById<PTPassView>(IdIds.eventpassView).setBackground(bitmap)
            setProgressVisible(false)

            val CloseAction: (ScannerDismissListener) -> Unit = { it.onCancel() }
            activity?.let { if(it is ScannerDismissListener) CloseAction(it) }
            activity?.supportFragmentManager?.fragments?.let { checkFragments(CloseAction, it, ScannerDismissListener::class.java) }
        })

        viewModel.getBarcodeData().observe(this, dataObserver { bitmap: PositionedBitmap ->
            requireView().findViewById<PTPassView>(IdIds.eventpassView).setBarcode(bitmap)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_eventpass, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no template, nothing is bound and LayoutListener is never added, so no images are
        // requested.
        onUI { viewModel.getStyleTemplate()?.let { bindTemplate(it) } }

        view.findViewById<ImageButton>(IdIds.scannerButton).setOnClickListener {

            // The click stops here if the activity is a cancelable ScannerDismissListener, or if
            // checkFragmentsFlow returns true for the activity's fragments. Only otherwise does
            // notifyParent run.
            val CanScanCheck: (ScannerDismissListener) -> Boolean = { it.isCancelable }
            var hasExecuted = false
            activity?.let { if(it is ScannerDismissListener && CanScanCheck(it)) hasExecuted = true }
            if (!hasExecuted) activity?.supportFragmentManager?.fragments?.let { if(checkFragmentsFlow(CanScanCheck, it, ScannerDismissListener::class.java)) hasExecuted = true }

            if(!hasExecuted) notifyParent()
        }

    }

    /**
     * Does nothing unless the parent fragment is a ScannerContainerFragment, which is then asked
     * to show its scanner fragment.
     */
    private fun notifyParent(){
        val parent = parentFragment
        if (parent is ScannerContainerFragment) {
            parent.showScannerFragment(true)
        }
    }

    /**
     * Assigned in onActivityCreated, and also read by LayoutListener when it requests the images.
     */
    private lateinit var viewModel: PTPassViewModel

    private fun setProgressVisible(visible: Boolean){
        val view = requireView().findViewById<ProgressBar>(IdIds.progressView)

        if(visible) view.visibility = View.VISIBLE
        else view.visibility = View.GONE
    }

    /**
     * Without a scanner in the config, the button is hidden; otherwise it is shown and styled from
     * scannerTemplate.scanButton when that is present.
     */
    private fun bindTemplate(config: PTEventPassTemplate) {

        if(!config.hasScanner()) requireView().findViewById<ImageButton>(IdIds.scannerButton).visibility = View.GONE
        else {
            requireView().findViewById<ImageButton>(IdIds.scannerButton).visibility = View.VISIBLE
            config.scannerTemplate?.scanButton?.applyTo(requireView().findViewById<ImageButton>(IdIds.scannerButton))
        }

        // Stays visible until the frame bitmap arrives or any stream reports an error.
        setProgressVisible(true)

        val passView = requireView().findViewById<PTPassView>(IdIds.eventpassView)

        val viewTreeObserver = passView.viewTreeObserver
        // The image sizes depend on measured widths and heights, so loading is deferred to the
        // first global layout.
        viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(viewTreeObserver, passView, this, config))

        if (config.allowSwipeDownToDismiss) {
            requireView().findViewById<PTPassView>(IdIds.eventpassView).setOnTouchListener(object : SwipeListener(context!!) {

                override fun onSwipeDown() {
                    // A downward swipe sends onDismiss, reaching the same targets as the cancel
                    // path on frame load.
                    val DismissAction: (ScannerDismissListener) -> Unit = { it.onDismiss() }
                    activity?.let { if(it is ScannerDismissListener) DismissAction(it) }
                    activity?.supportFragmentManager?.fragments?.let { checkFragments(DismissAction, it, ScannerDismissListener::class.java) }
                }

            })
        }
    }

    private fun showError(error: Throwable) {
        // Hides the progress bar so a failed load does not leave it spinning, shows the
        // throwable's message and logs it.
        setProgressVisible(false)
        Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()

        this.error(error)
    }

    /**
     * Unwraps a DataWrapper. On success, its non-null data goes to block; otherwise its non-null
     * error goes to showError.
     */
    private fun <T> dataObserver(block: (T) -> Unit) = Observer { data: DataWrapper<T> ->
        if (data.isSuccessful) block(data.data!!)
        else showError(data.error!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Loads the background and frame images once the views have been laid out and their sizes are known.
    class LayoutListener(private val observer: ViewTreeObserver, private val view: View, private val fragment: PTPassFragment, private val template: PTEventPassTemplate) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {

            // The listener is removed on its first call, so the images load once per bindTemplate.
            if (observer.isAlive) observer.removeOnGlobalLayoutListener(this)

            // The view's current observer may differ from the stored one, so the listener is
            // removed from it too.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // Skipped when the fragment is detached. The sizes are read inside onUI and are null
            // if the view is gone.
            if (fragment.context != null) {
                fragment.onUI {
                    fragment.viewModel.loadImages(
                        ImgSpec(template.background, fragment.view?.findViewById<LinearLayout>(IdIds.layout)?.width, fragment.view?.findViewById<LinearLayout>(IdIds.layout)?.height),
                        ImgSpec(template.qrCodeFrame, fragment.view?.findViewById<PTPassView>(IdIds.eventpassView)?.width, fragment.view?.findViewById<PTPassView>(IdIds.eventpassView)?.height)
                    )
                }
            }
        }

    }

}
