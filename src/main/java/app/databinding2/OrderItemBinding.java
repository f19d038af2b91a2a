/*
 * Declares the container and label of the receipt row and the two variables it binds, an
 * OrderReceiptViewData and an OrderSharer. A subclass implements the setters to store each value
 * and schedule a rebind; the getters return the stored values.
 */
package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.listeners.OrderSharer;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderReceiptViewData;

public abstract class OrderItemBinding extends ViewDataBinding {

    public final ConstraintLayout container;

    public final AppCompatTextView label;

    /**
     * Read when the row is clicked, to supply the order that is shared.
     */
    protected OrderReceiptViewData orderItem;

    protected OrderSharer handler;

    protected OrderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               ConstraintLayout container, AppCompatTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.label = label;
    }

    public abstract void setOrderItem(OrderReceiptViewData orderItem);

    public abstract void setHandler(OrderSharer handler);

    public OrderReceiptViewData getOrderItem() {
        return orderItem;
    }

    public OrderSharer getHandler() {
        return handler;
    }
}
