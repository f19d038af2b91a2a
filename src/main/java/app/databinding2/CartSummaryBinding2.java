/*
 * Declares the view references and the summary variable used by a cart summary binding. A subclass
 * resolves the views, passes them to the constructor and implements setSummary to store a summary
 * and schedule a rebind. The included receipt layout is held as an OrderItemBinding and linked to
 * this binding as its container.
 */
package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderSummaryViewData;

public abstract class CartSummaryBinding2 extends ViewDataBinding {

    public final RecyclerView itemList;

    public final AppCompatTextView subtotal;

    public final AppCompatTextView discount;

    public final OrderItemBinding orderItem;

    public final AppCompatTextView tax;

    public final AppCompatTextView fee;

    public final AppCompatTextView serviceFee;

    public final AppCompatTextView total;

    public final AppCompatTextView deliveryFee;

    public final AppCompatTextView vatLabel;

    public final AppCompatTextView tipLabel;

    public final AppCompatTextView footerNote;

    /**
     * Holds the last value passed to setSummary; getSummary returns it and the subclass reads it
     * when binding.
     */
    protected OrderSummaryViewData summary;

    /**
     * divider, divider2, headerLayout and totalSummaryLayout are accepted but not stored, so no
     * field of this class exposes them.
     */
    protected CartSummaryBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                  RecyclerView itemList, AppCompatTextView subtotal,
                                  AppCompatTextView discount, View divider, View divider2,
                                  ConstraintLayout headerLayout, OrderItemBinding orderItem,
                                  AppCompatTextView tax, AppCompatTextView fee,
                                  AppCompatTextView serviceFee, AppCompatTextView total,
                                  AppCompatTextView deliveryFee, AppCompatTextView vatLabel,
                                  AppCompatTextView tipLabel, ConstraintLayout totalSummaryLayout,
                                  AppCompatTextView footerNote) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemList = itemList;
        this.subtotal = subtotal;
        this.discount = discount;
        this.orderItem = orderItem;
        // Links the included receipt binding to this binding as its parent, so the child is
        // handled together with this binding.
        setContainedBinding(this.orderItem);
        this.tax = tax;
        this.fee = fee;
        this.serviceFee = serviceFee;
        this.total = total;
        this.deliveryFee = deliveryFee;
        this.vatLabel = vatLabel;
        this.tipLabel = tipLabel;
        this.footerNote = footerNote;
    }

    public abstract void setSummary(OrderSummaryViewData summary);

    public OrderSummaryViewData getSummary() {
        return summary;
    }
}
