package com.telrenia.g.eventpass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.telrenia.eventpass.scanner.PTScannerFragment
import com.telrenia.module.eventpass.pass.PTPassFragment
import com.telrenia.module.ptcore.base.PTBaseFragment

/** Hosts the event pass and, on request, the scanner over it; both get this fragment's arguments (the template fetcher). */
class ScannerContainerFragment : PTBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = IdIds.content }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(IdIds.content, PTPassFragment().also { it.arguments = arguments })
                .commitNow()
            if (arguments?.getBoolean(SHOW_SCANNER) == true) showScannerFragment(false)
        }
    }

    fun showScannerFragment(addToBackStack: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
            .replace(IdIds.content, PTScannerFragment().also { it.arguments = arguments })
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    companion object {
        const val SHOW_SCANNER = "SHOW_SCANNER"
    }
}
