/*
 * Backs the cart list. Each row inflates the cart item cell via data binding and is bound with the
 * item listener, its OrderingCartItemViewData and a vendor. The vendor is not stored in the
 * adapter. On every bind it is looked up through Ordering.VendorCache from the vendorId of the
 * shared Ordering.OrderBasket order, so rows bound after the basket changes pick up the new
 * vendor. Holders expose the row's foreground layout.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import app.details.adapter.BaseListAdapter
import app.details.adapter.DataBindingViewHolder

import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.listeners.OrderItemListener
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartItemViewData
import com.allevan.signalfestival.R

class OrderingCartAdapter(
    items: List<OrderingCartItemViewData>? = null,
    private val listener: OrderItemListener? = null,
) : BaseListAdapter<OrderingCartItemViewData>(items) {

    /**
     * A null list means an empty cart, for which the count returns 0; setItems replaces the list
     * without notifying the adapter.
     */
    private var items: List<OrderingCartItemViewData>? = items

    override fun setItems(items: List<OrderingCartItemViewData>?) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        holder.binding.apply {
            setVariable(15, listener)
            setVariable(10, items?.getOrNull(position))

            // Read at bind time, so rows already on screen keep the vendor they were bound with
            // until they are rebound.
            val order = Ordering.OrderBasket.order.value
            setVariable(18, Ordering.VendorCache.getVendor(order?.vendorId))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return CartItemViewHolder(
            DataBindingUtil.inflate(inflater, R.layout.ordering_order_cart_item_cell, parent, false)
        )
    }

    /**
     * Looks up the foreground RelativeLayout once per holder rather than on each bind.
     */
    inner class CartItemViewHolder(binding: ViewDataBinding) : DataBindingViewHolder(binding) {
        val foregroundView: RelativeLayout = binding.root.findViewById(R.id.view_foreground)
    }
}
