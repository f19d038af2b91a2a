/*
 * Shows one vendor's items, with the Vendor read as a Parcelable from the fragment arguments under
 * the VENDOR key. onCreate builds the VendorItemRouter and reads the vendor once. onCreateView
 * then makes the item adapter and hands the item list to the binding. Item taps pass the item and
 * its vendor through itemListener to the router, and the menu bar shows the vendor title,
 * refreshed on create, activation and resume.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.modules.ordering.delegates.VendorItemRouter
import com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData
import com.allevan.android.goevent.modules.ordering.adapter.OrderingItemAdapter
import com.allevan.signalfestival.R
import com.allevan.android.goevent.databinding.OrderingVendorItemsViewBinding

class OrderingVendorItemsFragment : OrderFooterFragment() {

    companion object {
        /**
         * vendor data expected as this
         */
        const val VENDOR = "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR"
    }

    private var adapter: OrderingItemAdapter? = null
    private var vendor: Vendor? = null
    private var binding: OrderingVendorItemsViewBinding? = null
    private lateinit var coordinator: VendorItemRouter

    private val itemListener = object : VendorItemListener() {
        override fun onVendorItem(vendorItem: VendorItem, vendor: Vendor) {
            coordinator.forwardVendorItem(this@OrderingVendorItemsFragment, vendor, vendorItem)
        }
    }

    private fun updateMenuBar() {
        val activity = activity ?: return

        // INVISIBLE hides the right button but keeps its space in the layout.
        menuBar?.rightButton?.visibility = View.INVISIBLE

        menuBar?.apply {
            // With no vendor, the title is an empty string.
            this.addCenterTitle(activity, vendor?.title ?: "")
        }
    }

    override fun getViewMetric(): MetricEvent {
        // Falls back to "unknown_vendor" when no vendor or id is available.
        return MetricEvent.OrderingEvents.trackVendorItemListView(vendorId = vendor?.id ?: "unknown_vendor")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        coordinator = VendorItemRouter(navigator)

        // Arguments are read only while vendor is still null; a missing key leaves it null, and
        // every later use then skips or falls back.
        if (vendor == null) {
            vendor = arguments?.getParcelable(VENDOR)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned to the framework is the one from super; the inflated binding root goes
        // instead to setFooterView in onViewCreated.
        val root = super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.ordering_vendor_items_view, container, false)

        // With no vendor no adapter is made, so the list gets a null adapter.
        vendor?.let {
            adapter = OrderingItemAdapter(listener = itemListener, vendor = it)
        }

        binding?.list?.apply {
            adapter = this@OrderingVendorItemsFragment.adapter
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(false)
            isNestedScrollingEnabled = false
        }


        // The items map's values become the list in map iteration order; when vendor or its items
        // are null, setItem is never called.
        vendor?.items?.values?.toList()?.let {
            binding?.setItem(OrderingVendorItemsViewData(it))
        }

        updateMenuBar()

        return root
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()
        updateMenuBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.root?.let {
            setFooterView(it)
        }
    }
}
