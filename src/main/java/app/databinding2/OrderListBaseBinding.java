package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OrderListBaseBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView list;

    @Bindable
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData mItem;

    protected OrderListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
    }

    public abstract void setItem(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData Item);
}
