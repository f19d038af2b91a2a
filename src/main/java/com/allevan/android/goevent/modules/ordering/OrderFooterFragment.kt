/*
 * Abstract fragment that shows an order cart footer and keeps it in step with the shared order in
 * orderingConfig. onCreate builds the OrderAddRouter from navigator, so clicks on the cart area
 * can forward the current order through it. onViewCreated wires the click, sets the cart label,
 * paints the current order once, then observes the order and repaints on each change.
 * setFooterView swaps the content of the fragment container.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import app.databinding.ViewIds
import app.databinding2.TitleBinding
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.modules.ordering.delegates.OrderAddRouter
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.signalfestival.R

abstract class OrderFooterFragment : OrderingBaseFragment() {

    /**
     * Does nothing when no order is held yet, so the router only ever receives a non-null order.
     */
    fun openCart() {
        orderingConfig.order.value?.let {
            coordinator.forwardOrderUpdate(this, it)
        }
    }

    private lateinit var coordinator: OrderAddRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coordinator = OrderAddRouter(navigator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent and not attached; the fragment machinery attaches the returned
        // root.
        val binding = DataBindingUtil.inflate<TitleBinding>(inflater, R.layout.ordering_order_footer_layout, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ConstraintLayout>(ViewIds.view_cart_layout)?.setOnClickListener {
            openCart()
        }

        requireView().findViewById<AppCompatTextView>(ViewIds.view_cart_textview)?.apply {
            // The label text is looked up by numeric key through TextManager for this fragment's
            // context.
            text = TextManager.getInstance(this@OrderFooterFragment.context).getText(250016)
        }

        updateSummary(orderingConfig.order.value)

        orderingConfig.order.observe(this, Observer {
            updateSummary(it)
        })
    }

    private fun updateSummary(order: Order?) {
        // The observer may fire while no view is attached; lookups then yield null and are skipped.
        view?.findViewById<ConstraintLayout>(ViewIds.view_cart_layout)?.apply {
            // A null order or null item list counts as empty, so the cart area is hidden (GONE)
            // until an item exists.
            val show = order?.items?.isNotEmpty() ?: false
            visibility = if (show) View.VISIBLE else View.GONE
        }

        view?.findViewById<AppCompatTextView>(ViewIds.item_quantity_textview)?.apply {
            text = order?.totalQuantity.toString()
        }

        view?.findViewById<AppCompatTextView>(ViewIds.cart_price_textview)?.apply {
            text = order?.totalPrice?.format()
        }
    }

    /**
     * Clears any previous child first, so the container holds at most this one view afterwards.
     */
    fun setFooterView(view: View) {
        this.view?.findViewById<FrameLayout>(ViewIds.ordering_fragment_container)?.apply {
            removeAllViews()
            addView(view)
        }
    }
}
