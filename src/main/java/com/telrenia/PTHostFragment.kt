package com.telrenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.allevan.android.goevent.goframework.GOFragment

/**
 * The app screen that hosts the PT fragment of a feature (see [PTGOFactory.createDestination]).
 */
class PTHostFragment : GOFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = View.generateViewId() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            return
        }
        val feature = arguments?.getString(ARG_FEATURE) ?: return
        val fragment = PTGOFactory.from(view.context).createFragment(feature, arguments?.getString(ARG_DATA)) ?: return
        childFragmentManager.beginTransaction().replace(view.id, fragment).commit()
    }

    companion object {
        const val ARG_FEATURE = "com.telrenia.extra.FEATURE"
        const val ARG_DATA = "com.telrenia.extra.DATA"
    }
}
