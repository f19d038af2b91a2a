package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.listeners.OrderListener;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryCellViewData;

/** Base binding of ordering_order_history_cell (a row of the order history). */
public abstract class OrderSummaryBaseBinding extends ViewDataBinding {
    public final Barrier barrier;
    public final View divider;
    public final ConstraintLayout mboundView0;
    public final AppCompatTextView orderHeader;
    public final AppCompatTextView orderItems;
    public final AppCompatTextView orderTitle;
    public final AppCompatTextView reference;
    public final AppCompatTextView totalPrice;
    public final AppCompatTextView vendorTitle;

    protected OrderHistoryCellViewData item;
    protected OrderListener callback;

    protected OrderSummaryBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier,
            View divider, ConstraintLayout mboundView0, AppCompatTextView orderHeader, AppCompatTextView orderItems,
            AppCompatTextView orderTitle, AppCompatTextView reference, AppCompatTextView totalPrice,
            AppCompatTextView vendorTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.divider = divider;
        this.mboundView0 = mboundView0;
        this.orderHeader = orderHeader;
        this.orderItems = orderItems;
        this.orderTitle = orderTitle;
        this.reference = reference;
        this.totalPrice = totalPrice;
        this.vendorTitle = vendorTitle;
    }

    public abstract void setItem(OrderHistoryCellViewData item);

    public abstract void setCallback(OrderListener callback);
}
