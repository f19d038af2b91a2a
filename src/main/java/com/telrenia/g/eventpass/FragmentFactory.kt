@file:JvmName("FragmentFactoryKt")

package com.telrenia.g.eventpass

import android.os.Bundle
import com.telrenia.module.ptcore.Hub
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher
import com.telrenia.module.ptcore.base.PTBaseFragment

/** The event pass screen (scanner on top when [showScanner]), styled from the template [fetcher] gives. */
@JvmOverloads
fun Hub.createContainerFragment(fetcher: IJsonConfigFetcher?, showScanner: Boolean = false): PTBaseFragment =
    ScannerContainerFragment().apply {
        arguments = Bundle().apply {
            putParcelable("TEMPLATE_FETCHER", fetcher)
            putBoolean(ScannerContainerFragment.SHOW_SCANNER, showScanner)
        }
    }
