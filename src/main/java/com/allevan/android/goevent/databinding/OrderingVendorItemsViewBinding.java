/*
 * Abstract base for a layout holding one RecyclerView and a @Bindable OrderingVendorItemsViewData
 * in mItem. OrderListBinding2 implements setItem to store mItem, flag it and rebind, and its
 * executeBindings hands the item's items list to list. getItem returns whatever was last stored.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OrderingVendorItemsViewBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView list;

    @Bindable
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData mItem;

    protected OrderingVendorItemsViewBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
    }

    public abstract void setItem(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData Item);

    public com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData getItem() {
        return mItem;
    }
}
