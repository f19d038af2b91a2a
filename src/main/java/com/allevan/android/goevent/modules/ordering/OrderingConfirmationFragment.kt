/*
 * Shows the outcome of placing an order, either a success receipt or a failure state, chosen once
 * in onCreate from the fragment arguments. onCreate builds the back button and reads either
 * ORDER_KEY, which brings the order and its transaction response and records the order in history,
 * or ERROR_KEY. onCreateView then inflates the matching layout and wires its clicks to an
 * OrderRouter wrapping the navigator. The menu bar title and back button are set again in
 * onCreateView, onResume and onFragmentActive, and the left button is restored when the fragment
 * goes inactive or navigates away.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.modules.ordering.delegates.OrderRouter
import com.allevan.android.goevent.modules.ordering.listeners.OrderSharer
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.TransactionResponse
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderReceiptViewData
import com.allevan.signalfestival.R

import app.databinding2.OrderDetailBaseBinding
import app.databinding2.OrderStatusBaseBinding

class OrderingConfirmationFragment : OrderingBaseFragment() {

    /**
     * Only Order sets the failure layout's errorState; Payment or no error at all gives the
     * "ordering_order_failed" icon color.
     */
    enum class ErrorType {
        Payment,
        Order
    }

    private lateinit var order: Order
    private lateinit var backButton: TextView
    private lateinit var coordinator: OrderRouter
    /**
     * Set only on the ORDER_KEY path; onCreateView picks the success layout from it, so onCreate
     * must have run first.
     */
    private var success = false
    /**
     * Stays null when neither key is present, which still leads to the failure layout with the
     * failed color.
     */
    private var errorType: ErrorType? = null

    companion object {
    }

    /**
     * The close is forwarded only when menuBar is non-null, whereas navigateBack forwards its
     * refresh either way.
     */
    private fun navigateToOrderHistory() {
        menuBar?.restoreLeftButton();
        menuBar?.apply {
            coordinator.forwardClose(this@OrderingConfirmationFragment)
        }
    }

    private fun navigateBack() {
        menuBar?.restoreLeftButton()
        coordinator.forwardRefresh(this@OrderingConfirmationFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        coordinator = OrderRouter(navigator)
        // back button
        backButton = TextView(context)
        with(backButton) {
            text = TextManager.getInstance(context).getText(250040)
            contentDescription = TextManager.getInstance(context).getText(100101)
            setTextColor(ThemeManager.getInstance(context).getColorValue("button_text"))
            gravity = Gravity.CENTER
            setPadding(16, 16, 16, 16)
        }

        when {
            // ORDER_KEY is checked first, so when both keys are present the success path wins and
            // ERROR_KEY is ignored.
            arguments?.containsKey("ORDER_KEY") == true -> {
                arguments?.apply {
                    // ORDER_KEY must hold an Order, because order is lateinit and is read on the
                    // next line.
                    getParcelable<Order>("ORDER_KEY")?.let { order = it }
                    // A missing response is assigned as null, replacing whatever response the
                    // order already carried.
                    getParcelable<TransactionResponse>("TRANSACTION_PAYLOAD_KEY").let { response ->
                        order.transactionResponse = response
                    }
                    // Runs before addToHistory, so history is given the order after those items
                    // are removed.
                    context?.let { order.removeItemsWithTitle(it) }

                    // Skipped when the base class found no context for basketPersistence.
                    basketPersistence?.addToHistory(order)
                }
                success = true
            }
            arguments?.containsKey("ERROR_KEY") == true -> {
                arguments?.apply {
                    getString("ERROR_KEY")?.apply {
                        // valueOf needs an exact constant name such as "Payment"; any other string
                        // throws IllegalArgumentException.
                        errorType = ErrorType.valueOf(this)
                    }
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = with(inflater) {
        setupMenuBar()
        menuBar?.apply {
            setLeftButtonWithAction(backButton) { navigateToOrderHistory() }
        }
        if (success) {
            // Inflated with no parent and attachToParent false; the fragment framework attaches
            // the returned root.
            val binding = DataBindingUtil.inflate<OrderDetailBaseBinding>(this, R.layout.ordering_confirmation_success_view,null,false)
            (GOAnalyticsManager.from(binding.root.context)).trackEvent(MetricEvent.OrderingEvents.trackPurchase(order.totalPrice?.format(),order.orderId,null,order.vendorId))
            binding.mIconView.setColorFilter(ThemeManager.getInstance(this@OrderingConfirmationFragment.context).getColorValue("ordering_order_placed"))
            binding.setDetail(OrderConfirmationViewData(order))
            binding.mActionsView?.orderItem = OrderReceiptViewData(order)
            binding.mActionsView?.handler = OrderSharer(this@OrderingConfirmationFragment)
            // Navigates only when the vendor cache knows the order's vendorId; otherwise the click
            // does nothing.
            binding.mCountView.setOnClickListener {
                vendorFinder.getVendor(order.vendorId)?.let { it1 -> coordinator.forwardVendor(it1) }
                Unit
            }
            binding.mTotalLabelView.setOnClickListener{
                coordinator.forwardOrder(this@OrderingConfirmationFragment,order) }
            binding.root
        } else {
            val binding = DataBindingUtil.inflate<OrderStatusBaseBinding>(this, R.layout.ordering_confirmation_failure_view,null,false)
            // The when below reads this flag to choose between the error and failed icon colors.
            binding.errorState = errorType == ErrorType.Order
            when (binding.errorState) {
                true -> binding.mIconView.setColorFilter(ThemeManager.getInstance(this@OrderingConfirmationFragment.context).getColorValue("ordering_order_error"))
                else -> binding.mIconView.setColorFilter(ThemeManager.getInstance(this@OrderingConfirmationFragment.context).getColorValue("ordering_order_failed"))
            }

            binding.mTimeView.setOnClickListener { navigateBack() }
            // mEndLayout is nullable in the binding, so this layout variant may have no cancel
            // area.
            binding.mEndLayout?.setOnClickListener { coordinator.forwardCancel() }
            binding.root
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Ordering.clearCache()
    }

    override fun onFragmentActive() {
        super.onFragmentActive()
        setupMenuBar()
        menuBar?.apply {
            setLeftButtonWithAction(backButton) { navigateToOrderHistory() }
        }

    }

    /**
     * Returns the left button when the fragment goes inactive, pairing with onFragmentActive,
     * which sets it again.
     */
    override fun onFragmentInactive() {
        super.onFragmentInactive()
        menuBar?.restoreLeftButton()
    }

    private fun setupMenuBar() {
        // The right button is only hidden, so it still takes up its space in the bar.
        menuBar?.rightButton?.visibility = View.INVISIBLE
        menuBar?.apply {
            centerView = TextView(this@OrderingConfirmationFragment.context).apply {
                text = TextManager.getInstance(context).getText(250056)
                // setTextAppearance(int) exists from API 23; older versions need the overload that
                // takes a Context.
                if (Build.VERSION.SDK_INT >= 23) {
                    setTextAppearance(R.style.FontTextReading_Bold)
                } else {
                    setTextAppearance(context, R.style.FontTextReading_Bold)
                }
                setTextColor(ThemeManager.getInstance(context).getColorValue("button_text"))
            }
        }
    }

    /**
     * Re-applies the title and the hidden right button on each resume; the left button is not set
     * here.
     */
    override fun onResume() {
        super.onResume()
        setupMenuBar()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
