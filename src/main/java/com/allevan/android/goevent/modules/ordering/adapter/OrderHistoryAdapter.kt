/*
 * Feeds a RecyclerView of order-history rows. Each row inflates the order-history cell layout
 * through data binding and gets two variables: its own OrderHistoryCellViewData and the shared
 * OrderListener. The list sits in a local field that setItems swaps and that getItemCount and
 * onBindViewHolder both read.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import app.details.adapter.BaseListAdapter
import app.details.adapter.DataBindingViewHolder

import com.allevan.android.goevent.modules.ordering.listeners.OrderListener
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryCellViewData
import com.allevan.signalfestival.R

class OrderHistoryAdapter(
    items: List<OrderHistoryCellViewData>?,
    private val listener: OrderListener?,
) : BaseListAdapter<OrderHistoryCellViewData>(items) {

    /**
     * Read by both the count and the bind; setItems only reassigns it and sends no change
     * notification here.
     */
    private var items: List<OrderHistoryCellViewData>? = items

    override fun setItems(items: List<OrderHistoryCellViewData>?) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        holder.binding.apply {
            // getOrNull binds null instead of throwing when the position is past the end or the
            // list is null.
            setVariable(43, items?.getOrNull(position))
            setVariable(41, listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return DataBindingViewHolder(
            DataBindingUtil.inflate(inflater, R.layout.ordering_order_history_cell, parent, false)
        )
    }
}
