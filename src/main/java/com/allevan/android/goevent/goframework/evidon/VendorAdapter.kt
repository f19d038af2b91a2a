/*
 * Builds a RecyclerView list of consent switches from Vendor values. The init block splits vendors
 * into non-essential and essential groups and flattens them into header rows and vendor rows, with
 * non-essential vendors first. Switch toggles write straight into the selectedVendors set supplied
 * by the caller, and getSelectedVendors returns that same instance, so the caller sees each change
 * as it happens. Essential vendors are put into that set up front, and their switches show as
 * checked but cannot be clicked.
 */
package com.allevan.android.goevent.goframework.evidon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.signalfestival.R

/**
 * Adapter that provides the UI to enable / disable a list of [Vendor]s
 *
 * Use [getSelectedVendors] to check which vendors were selected by the user
 */
class VendorAdapter(
    goTextManager: TextManager,
    vendors: List<Vendor>,
    private val selectedVendors: MutableSet<Vendor>
) : RecyclerView.Adapter<VendorAdapter.VendorViewHolder>() {

    /**
     * The capacity covers only the vendor rows; the up to two header rows grow the list past it.
     */
    private val items = ArrayList<VendorItem>(vendors.size)

    init {
        val (essentialVendors, others) = vendors.partition { v -> v.isEssential }
        // This mutates the caller's set, so essential vendors count as selected even if the user
        // never touches them.
        selectedVendors.addAll(essentialVendors)

        // For example, non-essential A and B plus essential C give five rows: header, A, B,
        // header, C. A group with no vendors gets no header.
        if (others.isNotEmpty()) {
            items.add(
                VendorItem(
                    title = goTextManager.getString(501733),
                    subtitle = goTextManager.getString(501735)
                )
            )
            others.forEach { v -> items.add(VendorItem(v)) }
        }

        if (essentialVendors.isNotEmpty()) {
            items.add(
                VendorItem(
                    title = goTextManager.getString(501734),
                    subtitle = goTextManager.getString(501736)
                )
            )
            essentialVendors.forEach { v -> items.add(VendorItem(v)) }
        }
    }

    /**
     * Returns a collection of the [Vendor]s selected by the user
     */
    fun getSelectedVendors(): Collection<Vendor> = selectedVendors

    override fun getItemCount(): Int = items.count()

    override fun onBindViewHolder(holder: VendorViewHolder, position: Int) {
        val item = items[position]

        holder.titleView.text = item.getTitle()

        holder.subtitleView.run {
            text = item.getSubtitle()
            visibility = item.getSubtitleVisibility()
        }

        holder.switchView.run {
            // Detach the old listener first, because a recycled holder still carries the previous
            // row's listener and setting isChecked would otherwise add or remove that row's
            // vendor.
            setOnCheckedChangeListener(null)
            // Header rows have no vendor, so they stay unchecked.
            isChecked = item.vendor?.run { isEssential || selectedVendors.contains(this) } ?: false
            visibility = item.getSwitchVisibility()
            isClickable = item.isClickable()
            setOnCheckedChangeListener { _, checked ->
                item.vendor?.run {
                    if (checked) selectedVendors.add(this) else selectedVendors.remove(this)
                }
            }
        }

        holder.view.setBackgroundColor(item.getBackgroundColor())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.evidon_vendor_item, parent, false)

        return VendorViewHolder(view)
    }

    class VendorViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val switchView: Switch = itemView.findViewById(R.id.evidon_switch)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
    }

    /**
     * Items shown in this RecyclerView: section headers and vendor rows
     */
    private class VendorItem(
        private val title: String,
        private val subtitle: String?,
        private val essential: Boolean = true,
        private val clickable: Boolean = false,
        val vendor: Vendor? = null
    ) {

        /**
         * Builds a vendor row. Here "essential" means header styling, so it is false for every
         * vendor, and the switch is clickable only for non-essential vendors.
         */
        constructor(vendor: Vendor) : this(
            title = vendor.title,
            subtitle = null,
            essential = false,
            clickable = !vendor.isEssential,
            vendor = vendor
        )

        /**
         * Header rows get 0x0, a fully transparent ARGB colour; vendor rows get -1, which is
         * 0xFFFFFFFF.
         */
        fun getBackgroundColor(): Int = if (essential) 0x0 else -1
        /**
         * INVISIBLE hides the subtitle but keeps its space in the layout instead of removing it.
         */
        fun getSubtitleVisibility(): Int = if (subtitle.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        fun getSubtitle(): String? = subtitle
        fun getSwitchVisibility(): Int = if (essential) View.INVISIBLE else View.VISIBLE
        fun getTitle(): String = title
        fun isClickable(): Boolean = clickable
    }
}
