/*
 * Shows the line items of one past order. Each row inflates the order-history detail cell via data
 * binding and receives only its OrderHistoryItemViewData, with no listener. The items live in a
 * local field that setItems replaces and that the count and bind methods read, so a null list
 * shows no rows.
 */
package com.allevan.android.goevent.modules.ordering.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import app.details.adapter.BaseListAdapter
import app.details.adapter.DataBindingViewHolder

import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryItemViewData
import com.allevan.signalfestival.R

class OrderHistoryDetailAdapter(
    items: List<OrderHistoryItemViewData>? = null,
) : BaseListAdapter<OrderHistoryItemViewData>(items) {

    private var items: List<OrderHistoryItemViewData>? = items

    override fun setItems(items: List<OrderHistoryItemViewData>?) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        // Only one variable is bound; a position beyond the list, or a null list, binds null.
        holder.binding.setVariable(43, items?.getOrNull(position))
    }

    /**
     * Narrows the return type to the nested holder; the row is inflated unattached because
     * RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHistoryDetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return OrderHistoryDetailViewHolder(
            DataBindingUtil.inflate(inflater, R.layout.ordering_order_history_detail_item_cell, parent, false)
        )
    }

    /**
     * Adds nothing to DataBindingViewHolder; as an inner class, each holder also keeps a reference
     * to this adapter.
     */
    inner class OrderHistoryDetailViewHolder(binding: ViewDataBinding) : DataBindingViewHolder(binding)
}
