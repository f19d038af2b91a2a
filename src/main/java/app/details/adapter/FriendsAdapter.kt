/*
 * Binds a nullable list of ListItem rows into detail_friend_item layouts through data binding.
 * Counting and binding read this adapter's own items field, and setItems replaces it.
 */
package app.details.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.goframework.model.ListItem
import com.allevan.signalfestival.BR
import com.allevan.signalfestival.R

class FriendsAdapter(
    items: List<ListItem>? = null
) : BaseListAdapter<ListItem>(items) {
    /**
     * This field shadows the list passed to the base constructor, and only this field is counted
     * and bound.
     */
    private var items: List<ListItem>? = items
    /**
     * Replaces the list without calling super or any notify method, so rows change only after a
     * notify call elsewhere.
     */
    override fun setItems(items: List<ListItem>?) {
        this.items = items
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        // getOrNull binds null instead of throwing when the position is past the end.
        holder.binding.setVariable(BR.listItem, items?.getOrNull(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        return DataBindingViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.detail_friend_item, parent, false)
        )
    }
}
