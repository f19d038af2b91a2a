/*
 * Lists the items one vendor sells. Every row inflates the item cell via data binding and is bound
 * with the same Vendor given at construction, plus its own OrderingVendorItemViewData and the
 * VendorItemListener. The vendor is a required constructor argument while items and listener
 * default to null, so an adapter built with only a vendor shows no rows until setItems is called.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import app.details.adapter.BaseListAdapter
import app.details.adapter.DataBindingViewHolder

import com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData
import com.allevan.signalfestival.R

class OrderingItemAdapter(
    items: List<OrderingVendorItemViewData>? = null,
    private val listener: VendorItemListener? = null,
    private val vendor: Vendor
) : BaseListAdapter<OrderingVendorItemViewData>(items) {

    /**
     * Replaced by setItems without a change notification; a null list gives a count of 0.
     */
    private var items: List<OrderingVendorItemViewData>? = items

    override fun setItems(items: List<OrderingVendorItemViewData>?) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        holder.binding.apply {
            // Every row gets this one vendor, so showing another vendor's items needs a new
            // adapter.
            setVariable(18, vendor)
            setVariable(27, items?.getOrNull(position))
            setVariable(36, listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DataBindingViewHolder(
            DataBindingUtil.inflate(inflater, R.layout.ordering_item_cell, parent, false)
        )
    }
}
