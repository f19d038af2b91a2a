/*
 * Binds the receipt row. A full bind attaches a click listener to the container and sets the label
 * from a fixed text key; a click passes the receipt's order and the root view's Context to an
 * OrderSharer. The setters only store their value and set bit 0x1 or 0x2, which executeBindings
 * doesn't test, because both values are read when the click arrives. Bit 0x4 is the full bind that
 * invalidateAll sets.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.click.ItemClickListener;

import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.modules.ordering.listeners.OrderSharer;
import com.allevan.android.goevent.modules.ordering.model.Order;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderReceiptViewData;

public class OrderItemBindingImpl extends OrderItemBinding implements ItemClickListener.ClickCallback {

    private static final SparseIntArray sViewsWithIds = null;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private long mDirtyFlags = -1L;
    // listeners
    private final View.OnClickListener mCallback1;

    public OrderItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots, both found through layout tags: the container is slot 0 and the label is slot
        // 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private OrderItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (AppCompatTextView) bindings[1]
        );
        this.container.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (5 == variableId) {
                setOrderItem((OrderReceiptViewData) variable);
            }
        else if (29 == variableId) {
                setHandler((OrderSharer) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only the full-bind bit changes views. After setOrderItem alone the flags are 0x1, and
        // 0x1 & 0x4 is 0, so nothing is redrawn.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
            TextBindings.setTextFromKey(this.label, 200013);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, View view) {
        OrderReceiptViewData orderItem = this.orderItem;
        OrderSharer handler = this.handler;

        // Both values must be set. The order is passed on as getOrder returns it, with no check of
        // its own.
        if (handler != null && orderItem != null) {
            // read orderItem.order
            Order handlerOrder = orderItem.getOrder();
            // Uses the root view's Context, so the binding needs no Context field of its own.
            handler.shareOrder(getRoot().getContext(), handlerOrder);
        }
    }
    @Override
    public void setOrderItem(OrderReceiptViewData OrderItem) {
        this.orderItem = OrderItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setHandler(OrderSharer Handler) {
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
}
