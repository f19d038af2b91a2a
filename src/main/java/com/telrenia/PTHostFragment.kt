package com.telrenia

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.binding.InternalLinkResolver
import com.allevan.android.goevent.goframework.binding.LinkOpener
import com.telrenia.g.eventpass.listeners.ScanResultListener
import com.telrenia.module.eventpass.models.CodeType

/**
 * The app screen that hosts the PT fragment of a feature (see [PTGOFactory.createDestination]), and the
 * listener the PT fragments hand their results to.
 */
class PTHostFragment : GOFragment(), ScanResultListener {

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

    /** A scanned link opens through the app's link handling; a code that is no link is not opened. */
    override fun onCodeScanned(code: String, codeType: CodeType) {
        if (Uri.parse(code).scheme != null) LinkOpener().openLinkInActivity(requireContext(), this, code)
    }

    companion object {
        const val ARG_FEATURE = "com.telrenia.extra.FEATURE"
        const val ARG_DATA = "com.telrenia.extra.DATA"
    }
}
