/*
 * RecyclerView row holder built from a data binding: the binding's root becomes the item view, and
 * the binding stays reachable so the adapter can fill that row.
 */
package app.details.adapter;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class DataBindingViewHolder extends RecyclerView.ViewHolder {
    private final ViewDataBinding binding;

    public DataBindingViewHolder(final ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final ViewDataBinding getBinding() {
        return binding;
    }
}
