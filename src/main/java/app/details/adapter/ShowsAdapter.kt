/*
 * Binds Show items into a layout chosen at construction. Each row gets a click listener, a
 * FavoriteHandler, a label, its position and a shared isShow flag. Rows whose binding is a
 * DetailBaseBinding also get a nested vertical tag list. refreshItem sends a "favorite" payload
 * through notifyItemChanged, and the payload overload then sets isShow again for that row.
 */
package app.details.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.artists.ArtistEventConstants
import app.artists.NotificationChannels.AlertMode
import app.databinding.DetailBaseBinding
import app.favorites.toggle.FavoriteHandler
import app.favorites.toggle.ItemClickListener
import com.allevan.android.goevent.goframework.model.Show
import com.allevan.signalfestival.BR
import com.allevan.signalfestival.R

class ShowsAdapter(
    items: List<Show>? = null,
    @LayoutRes private val layoutId: Int = R.layout.details_show_item,
    private var clickListener: ItemClickListener? = null,
    private var showLinkListener: FavoriteHandler? = null,
    private var label: String? = null
) : BaseListAdapter<Show>(items) {
    private var items: List<Show>? = items
    /**
     * The payload key shared by refreshItem and the payload bind; both must use the same value.
     */
    private val favoritePayload = "favorite"
    /**
     * This flag is computed once from two constants, so every row receives the same value.
     */
    private val showType = AlertMode.Show == ArtistEventConstants.ARTIST_EVENT
    override fun setItems(items: List<Show>?) {
        this.items = items
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        (holder.binding as? DetailBaseBinding)?.apply {
            // A new TagsAdapter with no items is created on every bind, replacing the one set
            // before.
            tagsRecycler.adapter = TagsAdapter()
            tagsRecycler.setHasFixedSize(false)
            // With nested scrolling off, the inner list does not scroll on its own inside the
            // outer list.
            tagsRecycler.isNestedScrollingEnabled = false
            tagsRecycler.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        }
        holder.binding.setVariable(BR.show, items?.getOrNull(position))
        holder.binding.setVariable(BR.listener, clickListener)
        holder.binding.setVariable(BR.secondaryListener, showLinkListener)
        holder.binding.setVariable(BR.isShow, showType)
        // This is the position at bind time, and it goes stale if rows move without a rebind.
        holder.binding.setVariable(BR.position, position)
        holder.binding.setVariable(BR.label, label)
    }

    override fun onBindViewHolder(
            holder: DataBindingViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // super runs first, then isShow is set again only when "favorite" is among the payloads.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.contains(favoritePayload)) {
            holder.binding.setVariable(BR.isShow, showType)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        return DataBindingViewHolder(
                DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        layoutId, parent, false))
    }

    /**
     * A null position is ignored. For example, refreshItem(3) calls notifyItemChanged(3,
     * "favorite"), so row 3 goes through the payload bind with "favorite" in payloads.
     */
    fun refreshItem(position: Int?) {
        position?.let {
            notifyItemChanged(it, favoritePayload)
        }
    }
}
