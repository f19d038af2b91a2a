package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.allevan.android.goevent.gcframework.widget.StatefulView;

public abstract class ShimmerListBaseBinding extends ViewDataBinding {
    @NonNull
    public final ShimmerFrameLayout shimmer;
    @NonNull
    public final StatefulView stateView;
    @NonNull
    public final RecyclerView list;

    @Bindable
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData dataItem;

    protected ShimmerListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ShimmerFrameLayout shimmer, StatefulView stateView, RecyclerView list) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shimmer = shimmer;
        this.stateView = stateView;
        this.list = list;
    }

    public abstract void setData(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData Data);
}
