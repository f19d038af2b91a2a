/*
 * Hosts a two-segment ordering screen: a compact segmented control switches between a vendor tab
 * and an order-history tab, and the chosen child fragment is handed to the
 * FragmentSwitcherFragment base through getFragment. Selecting a segment, either through the
 * control's listener or through selectNextSegment, updates currentIndex and then calls
 * showCurrentFragment. OrderingTab.create builds child fragments lazily, and getFragment caches
 * them by index and returns the cached instance on later calls. The menu bar title is rebuilt when
 * the view is created, when the fragment becomes active and on resume.
 */
package com.allevan.android.goevent.modules.ordering

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allevan.android.goevent.gcframework.FragmentSwitcherFragment
import com.allevan.android.goevent.gcframework.widget.segmented.GCCompactSegmentedView
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.web.WebViewFragment
import com.allevan.signalfestival.R
import java.util.Locale

class OrderingSegmentFragment : FragmentSwitcherFragment(), GCCompactSegmentedView.OnSegmentSelectedListener {

    /**
     * Declaration order matters: ordinal i supplies the title of segment button i in
     * onViewCreated, and create uses the same indices, 0 for Vendor and 1 for Order.
     */
    enum class OrderingTab(val titleId: Int, private val fragmentClass: Class<out GOFragment>) {
        Vendor(250011, OrderingVendorFragment::class.java),
        Order(250012, OrderHistoryFragment::class.java),
        ;

        companion object {
            /**
             * Maps a segment index to a new child fragment, and any index other than 0 or 1 gives
             * null. For index 0, if text 250065 lowercased contains "android", it returns a
             * WebViewFragment instead of the vendor list. The fragment's id argument is parsed
             * from text 250068 with toInt, which throws NumberFormatException on non-numeric text.
             */
            fun create(index: Int, context: Context): GOFragment? {


                return when (index) {
                    0 -> {
                        val tabName = TextManager.getInstance(context).getText(250065).lowercase(Locale.getDefault())
                        if (tabName.contains("android")) {
                            val webViewfragment = WebViewFragment()
                            val bundle = Bundle()
                            bundle.putInt("com.allevan.android.goevent.extra.ID", TextManager.getInstance(context).getText(250068).toInt())
                            webViewfragment.arguments = bundle
                            webViewfragment
                        } else {
                            Vendor.fragmentClass.newInstance()
                        }
                    }
                    1 -> {
                        Order.fragmentClass.newInstance()
                    }
                    else -> null
                }
            }
        }

    }

    /**
     * Builds a fresh bold title TextView in the theme's button_text color and sets it as the menu
     * bar's center view, replacing the previous title each time it runs. It does nothing when
     * menuBar is null.
     */
    private fun showMenuBarTitle() {
        menuBar?.run {
            val titleView = TextView(this@OrderingSegmentFragment.context)
            titleView.text = TextManager.getInstance(titleView.context).getText(250025)
            // The single-argument setTextAppearance exists only from API 23, so older devices need
            // the context overload.
            if (Build.VERSION.SDK_INT >= 23) {
                titleView.setTextAppearance(R.style.FontTextReading_Bold)
            } else {
                titleView.setTextAppearance(titleView.context, R.style.FontTextReading_Bold)
            }
            titleView.setTextColor(ThemeManager.getInstance(titleView.context).getColorValue("button_text"))
            setCenterView(titleView)
        }
    }

    /**
     * Caches child fragments by segment index. A null entry means the fragment has not been
     * created yet or create returned null.
     */
    private val fragments = SparseArray<GOFragment?>()
    private var containerId = R.id.sub_fragment_switcher
    private var currentIndex = 0
    private var segmentView: GCCompactSegmentedView? = null

    override fun getContainerId(): Int = containerId

    /**
     * Selects next segment
     */
    fun selectNextSegment() {
        // Wraps around: with two tabs, index 1 goes back to 0 and index 0 advances to 1.
        val nextIndex = if ((currentIndex == OrderingTab.values().size - 1))
            0
        else currentIndex + 1

        // currentIndex is updated before the radio button is checked, so any later
        // onSegmentSelected call with the same index returns early.
        onSegmentSelected(nextIndex)
        segmentView?.radioButtons?.get(nextIndex)?.isChecked = true
    }

    override fun onSegmentSelected(seg: Int) {
        // Selecting the segment that is already current does nothing.
        if (currentIndex == seg) {
            return
        }
        currentIndex = seg
        showCurrentFragment()
    }

    override fun getFragment(): GOFragment? {
        val context = context
        // Creating a fragment needs a non-null context. While the fragment is detached, this
        // returns only an already cached fragment, or null.
        if (fragments.get(currentIndex) == null && context != null) {
            fragments.put(currentIndex, OrderingTab.create(currentIndex, context))
        }
        return fragments.get(currentIndex)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        showMenuBarTitle()
        val view = inflate(inflater, R.layout.ordering_vendor_order_view, container)
        segmentView = view.findViewById(R.id.segment_view)

        return view
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        showMenuBarTitle()
    }

    override fun onResume() {
        super.onResume()
        showMenuBarTitle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Button titles follow OrderingTab order, so button i shows the title of the tab with
        // ordinal i.
        val segmentedView = requireView().findViewById<GCCompactSegmentedView>(R.id.segment_view)
        if (segmentedView != null) {

            val titles = OrderingTab.values().map { TextManager.getInstance(context).getText(it.titleId) }

            segmentedView.setupButtons(ArrayList<String>().also { it.addAll(titles) })
            segmentedView.listener = this@OrderingSegmentFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
