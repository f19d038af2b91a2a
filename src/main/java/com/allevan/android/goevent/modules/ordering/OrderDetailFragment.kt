/*
 * Shows the details of one order passed in the fragment arguments. onCreate reads the Order
 * parcelable stored under "ORDER_BUNDLE_KEY", and onCreateView inflates the data-bound layout,
 * binds summary and receipt view data built from that order, and makes a tap on the tax view route
 * to the order's vendor through a VendorRouter. The order field must be set by onCreate before
 * onCreateView runs, because the view code reads it without a check. The menu bar title, built
 * from a text entry plus the order id, is rebuilt on view creation, on onFragmentActive and on
 * onResume.
 */
package com.allevan.android.goevent.modules.ordering

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.widget.decoration.CellDividerDecoration
import com.allevan.android.goevent.modules.ordering.delegates.VendorRouter
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.listeners.OrderSharer
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderReceiptViewData
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderSummaryViewData
import com.allevan.android.goevent.modules.ordering.adapter.OrderHistoryDetailAdapter
import com.allevan.signalfestival.R
import app.databinding2.CartSummaryBinding2

class OrderDetailFragment : OrderingBaseFragment() {
    private lateinit var order: Order
    private lateinit var detailData: CartSummaryBinding2
    private var arrayList = mutableListOf<Any>()
    private lateinit var coordinator: VendorRouter

    /**
     * Hides the menu bar's right button and puts a bold, theme-coloured TextView in its centre,
     * holding the text looked up by id, a space and the order id; if menuBar is null nothing
     * changes.
     */
    @SuppressLint("SetTextI18n", "NewApi")
    private fun showOrderMenuTitle() {
        this.menuBar?.apply {
            rightButton?.visibility = View.INVISIBLE
        }
        this.menuBar?.apply {

            val item = TextView(requireContext())
            item.text =
                TextManager.getInstance(requireContext()).getText(250041) + " " + order.orderId
            // The setTextAppearance overload that takes only a style exists from API 23 on, so
            // older devices use the deprecated overload with a context and the same style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                item.setTextAppearance(R.style.FontTextReading_Bold)
            } else {
                @Suppress("DEPRECATION")
                item.setTextAppearance(requireContext(), R.style.FontTextReading_Bold)
            }
            item.setTextColor(
                ThemeManager.getInstance(requireContext())
                    .getColorValue("button_text")
            )
            setCenterView(item)
        }
    }

    override fun getViewMetric(): MetricEvent = MetricEvent.OrderingEvents.trackOrderDetailsView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The router wraps the base fragment's navigator and must exist before onCreateView, whose
        // tax click handler calls it.
        coordinator = VendorRouter(navigator)
        arguments?.let {
            val orderTmp = it.getParcelable<Order>("ORDER_BUNDLE_KEY")
            // Callers must supply an Order under this key, because nothing else assigns order.
            orderTmp?.let { order = it }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        detailData = DataBindingUtil.inflate(
            inflater,
            R.layout.ordering_order_detail_layout,
            container,
            false
        )

        detailData.itemList?.apply {
            adapter = OrderHistoryDetailAdapter()
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(false)
            addItemDecoration(CellDividerDecoration(context))
        }

        val vendorCache = vendorFinder
        // vendor is null when the lookup finds nothing for this order's vendorId, and the tax
        // click then does nothing; the lookup runs once for each view creation and the click
        // listener keeps that result.
        val vendor = vendorCache.getVendor(order.vendorId)

        detailData.setSummary(OrderSummaryViewData(order))
        detailData.orderItem?.apply {
            setOrderItem(OrderReceiptViewData(order))
            setHandler(OrderSharer(this@OrderDetailFragment))
        }

        detailData.tax?.let {
            it.setOnClickListener {
                vendor?.let { vendor ->
                    coordinator.forwardVendorTap(vendor)
                }
            }
        }

        showOrderMenuTitle()

        return detailData.root
    }

    /**
     * The title is redrawn on activation and resume because other screens in this module also
     * replace the menu bar's centre view and change its right button.
     */
    override fun onFragmentActive() {
        super.onFragmentActive()
        showOrderMenuTitle()
    }

    override fun onResume() {
        super.onResume()
        showOrderMenuTitle()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
