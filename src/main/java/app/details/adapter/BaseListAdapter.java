/*
 * Abstract RecyclerView adapter over DataBindingViewHolder rows; the constructor and setItems
 * accept a list but keep no reference to it.
 */
package app.details.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<V> extends RecyclerView.Adapter<DataBindingViewHolder> {

    public BaseListAdapter(List<? extends V> items) {
    }

    public void setItems(List<? extends V> items) {
    }
}
