/*
 * Lists vendors. Each row inflates the vendor cell via data binding and gets its
 * OrderingVendorViewData together with two callbacks, a VendorListener and a
 * VendorSelectionListener, both shared by all rows and both optional. setItems swaps the local
 * list that getItemCount and onBindViewHolder read. A null list yields no rows, and a missing
 * position binds null.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import app.details.adapter.BaseListAdapter
import app.details.adapter.DataBindingViewHolder

import com.allevan.android.goevent.modules.ordering.listeners.VendorListener
import com.allevan.android.goevent.modules.ordering.listeners.VendorSelectionListener
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorViewData
import com.allevan.signalfestival.R

class VendorAdapter(
    items: List<OrderingVendorViewData>? = null,
    private val vendorListener: VendorListener? = null,
    private val callback: VendorSelectionListener? = null,
) : BaseListAdapter<OrderingVendorViewData>(items) {

    private var items: List<OrderingVendorViewData>? = items

    override fun setItems(items: List<OrderingVendorViewData>?) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        holder.binding.apply {
            setVariable(16, items?.getOrNull(position))
            setVariable(33, vendorListener)
            // Either listener may be null when the adapter is built with defaults; the null is
            // handed to the layout as is.
            setVariable(30, callback)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DataBindingViewHolder(
            DataBindingUtil.inflate(inflater, R.layout.ordering_vendor_cell, parent, false)
        )
    }
}
