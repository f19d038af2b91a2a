/*
 * Binds Speaker items into a layout chosen at construction, by default
 * details_event_speakers_item. Every row gets the same optional SelectionListener. setItems swaps
 * the list that the adapter counts and binds from, and it does not notify the RecyclerView.
 */
package app.details.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.goframework.model.Speaker
import com.allevan.signalfestival.BR
import com.allevan.signalfestival.R
import app.favorites.toggle.SelectionListener

class SpeakersAdapter(
    items: List<Speaker>? = null,
    @LayoutRes private val layoutId: Int = R.layout.details_event_speakers_item,
    private var listener: SelectionListener? = null
) : BaseListAdapter<Speaker>(items) {
    /**
     * This field shadows the constructor list given to the base class, and both count and bind
     * read it.
     */
    private var items: List<Speaker>? = items

    override fun setItems(items: List<Speaker>?) {
        this.items = items
    }

    /**
     * A null list reports zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        // getOrNull makes an out-of-range position bind null rather than crash.
        holder.binding.setVariable(BR.speaker, items?.getOrNull(position))
        holder.binding.setVariable(BR.listener, listener)
    }

    /**
     * Every view type inflates the same layoutId.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        return DataBindingViewHolder(
                DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        layoutId, parent, false))
    }
}
