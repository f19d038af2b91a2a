/*
 * Binds ActivityLink items into details_link_item layouts through data binding. Every row gets the
 * same optional ItemActionHandler, so the layout can send actions from any row to one handler.
 * Items come from the constructor or from setItems and are read from this adapter's own field.
 */
package app.details.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.goframework.model.ActivityLink
import com.allevan.signalfestival.BR
import com.allevan.signalfestival.R
import app.favorites.toggle.ItemActionHandler

/**Adapter for Icons with link**/
class LinkItemAdapter(
    items:List<ActivityLink>? = null,
    private var listener: ItemActionHandler? = null
):BaseListAdapter<ActivityLink>(items) {

    /**
     * Holds the list this adapter counts and binds from, separate from the copy given to the base
     * class.
     */
    private var items: List<ActivityLink>? = items

    /**
     * Swaps the list without super or a notify call, so visible rows stay stale until something
     * notifies.
     */
    override fun setItems(items: List<ActivityLink>?) {
        this.items = items
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        // An out-of-range position binds null rather than throwing.
        holder.binding.setVariable(BR.data,items?.getOrNull(position))
        // The listener is set again on every bind and may be null.
        holder.binding.setVariable(BR.listener,listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        return DataBindingViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context),
            R.layout.details_link_item,parent,false))
    }
}
