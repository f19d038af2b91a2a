/*
 * Binds TagManager.Tag items into details_tag_item layouts through data binding. ShowsAdapter
 * attaches a new, empty instance to each show row's tag list, and with no items it reports zero
 * rows.
 */
package app.details.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.goframework.manager.TagManager
import com.allevan.signalfestival.BR
import com.allevan.signalfestival.R

class TagsAdapter(
    items: List<TagManager.Tag>? = null
) : BaseListAdapter<TagManager.Tag>(items) {
    private var items: List<TagManager.Tag>? = items
    /**
     * Overwrites the list without super or any notify call.
     */
    override fun setItems(items: List<TagManager.Tag>?) {
        this.items = items
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        // A position past the end binds null instead of throwing.
        holder.binding.setVariable(BR.tag, items?.getOrNull(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        return DataBindingViewHolder(
                DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.details_tag_item, parent, false))
    }
}
