package com.telrenia

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import com.allevan.android.goevent.gcframework.util.DialogHelper
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.allevan.android.goevent.goframework.manager.TextManager
import com.telrenia.g.eventpass.listeners.ScanResultListener
import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.ptwebview.model.PTWebRegData
import com.telrenia.module.scantowin.ScanListener
import com.telrenia.module.surveymodule.survey.support.PTSurveyWorker
import com.telrenia.nav.webview.host.RedirectHost
import com.telrenia.survey.SurveyCompletionListener

/**
 * The app screen that hosts the PT fragment of a feature (see [PTGOFactory.createDestination]), and the
 * listener the PT fragments hand their results to.
 */
class PTHostFragment : GOFragment(), ScanResultListener, ScanListener, SurveyCompletionListener, RedirectHost {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = View.generateViewId() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            return
        }
        showFeature()
    }

    private fun showFeature() {
        val feature = arguments?.getString(ARG_FEATURE) ?: return
        val fragment = PTGOFactory.from(requireContext()).createFragment(feature, arguments?.getString(ARG_DATA)) ?: return
        childFragmentManager.beginTransaction().replace(requireView().id, fragment).commit()
    }

    /** A scanned app deep link: its route (after the scheme) through the app's router. */
    override fun handleDeepLink(uri: Uri, extras: Bundle?): Boolean {
        val intent = InternalLinkResolver.resolveIntent(requireContext(), "internal://feature/" + uri.toString().substringAfter("://")) ?: return false
        startActivity(intent)
        return true
    }

    /** A scanned link opens through the app's link handling (its error text when no app takes it); a code that is no link is not opened. */
    override fun onCodeScanned(code: String, codeType: CodeType) {
        if (Uri.parse(code).scheme != null) LinkOpener().openLink(requireContext(), code)
    }

    /** Scan-to-win: the win message. */
    override fun onResult(message: String) {
        DialogHelper.showMessage(requireContext(), message, "DEFAULT_BACKGROUND")
    }

    /** The lifecycle's stop and scan-to-win's: that one comes while the screen is shown, and closes it as its close button does. */
    override fun onStop() {
        if (isResumed) activity?.onBackPressed() else super.onStop()
    }

    /**
     * A submitted survey shows as taken once its answers are sent (the submit queues PTSurveyWorker): it is then opened again.
     * The taken state's Done (no answers to send: the query follows the submit's queueing) closes the screen, as scan-to-win's stop does.
     */
    override fun onCompleted() {
        val works = WorkManager.getInstance(requireContext()).getWorkInfosByTagLiveData(PTSurveyWorker::class.java.name)
        val queued = WorkManager.getInstance(requireContext()).getWorkInfosByTag(PTSurveyWorker::class.java.name)
        queued.addListener({ if (queued.get().all { it.state.isFinished }) activity?.onBackPressed() }, ContextCompat.getMainExecutor(requireContext()))
        var sending = false
        works.observe(viewLifecycleOwner) { infos ->
            if (infos.any { !it.state.isFinished }) {
                sending = true
            } else if (sending) {
                works.removeObservers(viewLifecycleOwner)
                showFeature()
            }
        }
    }

    override fun clearRedirection() {}

    /** The web view shows web pages itself; a link to the app's own screens is opened by the app. */
    override fun forwardUrl(url: String?) {
        if (url != null && url.startsWith("internal://")) LinkOpener().openLinkInActivity(requireContext(), this, url)
    }

    override fun notifyHost() {}

    /** The registration is the session's now (its QR code is the attendee's); only an error is shown. */
    override fun notifyHostResult(data: PTWebRegData, error: Throwable?) {
        if (error != null) notifyHostError(null, error.localizedMessage)
    }

    override fun notifyHostError(code: Int?, description: String?) {
        DialogHelper.showError(requireContext(), TextManager.getInstance(requireContext()).getText(112), "ERROR_DEFAULT")
    }

    /** After the registration the page goes on to the redirect URL as given (its QR code filled in). */
    override fun buildUrl(data: PTWebRegData, redirectUrl: String?): String? = redirectUrl

    companion object {
        const val ARG_FEATURE = "com.telrenia.extra.FEATURE"
        const val ARG_DATA = "com.telrenia.extra.DATA"
    }
}
