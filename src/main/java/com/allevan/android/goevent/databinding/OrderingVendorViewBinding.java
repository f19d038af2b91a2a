/*
 * Abstract base for a vendor list layout. It keeps a ShimmerFrameLayout, a StatefulView and a
 * RecyclerView as public final fields, plus one @Bindable OrderingVendorsViewData in dataItem.
 * Subclasses implement setData to store dataItem, and getData returns it, which is null until set.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.allevan.android.goevent.gcframework.widget.StatefulView;

public abstract class OrderingVendorViewBinding extends ViewDataBinding {
    @NonNull
    public final ShimmerFrameLayout shimmerViewContainer;
    @NonNull
    public final StatefulView statefulView;
    @NonNull
    public final RecyclerView list;

    @Bindable
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData dataItem;

    /**
     * Views are positional and are stored after super records the binding component, root and
     * local field count.
     */
    protected OrderingVendorViewBinding(Object _bindingComponent, View _root, int _localFieldCount, ShimmerFrameLayout shimmerViewContainer, StatefulView statefulView, RecyclerView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shimmerViewContainer = shimmerViewContainer;
        this.statefulView = statefulView;
        this.list = list;
    }

    /**
     * The annotation allows null. How a new value triggers rebinding is left to the
     * implementation.
     */
    public abstract void setData(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData Data);

    public com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData getData() {
        return dataItem;
    }
}
