/*
 * Binds a clickable order summary row to an OrderHistoryCellViewData and passes clicks on to an
 * OrderListener. setItem sets bit 0x1, setCallback sets 0x2 and invalidateAll sets 0x4.
 * executeBindings copies six strings on 0x1 or 0x4 and attaches the row's click listener only on
 * 0x4. The callback is never bound to a view: onItemClick reads the current item and callback
 * fields when a click arrives.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.click.ItemClickListener;

import com.allevan.android.goevent.modules.ordering.listeners.OrderListener;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryCellViewData;
import com.allevan.signalfestival.R;

public class OrderSummaryBinding extends OrderSummaryBaseBinding implements ItemClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * The barrier and divider take slots 7 and 8 of the nine-entry array; slot 0 is the root
     * ConstraintLayout, mboundView0, and slots 1 to 6 are the text views.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.barrier, 7);
        VIEW_IDS.put(R.id.divider, 8);
    }

    private long dirtyFlags;
    /**
     * Built once, with this binding as its ClickCallback, and reused; onItemClick below is this
     * binding's side of that callback.
     */
    private final View.OnClickListener mboundView0androidViewViewOnClickListener;

    public OrderSummaryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, INCLUDES, VIEW_IDS));
    }

    private OrderSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Barrier) bindings[7], (View) bindings[8], (ConstraintLayout) bindings[0], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[1]);

        this.dirtyFlags = -1;

        this.mboundView0.setTag(null);
        this.orderHeader.setTag(null);
        this.orderItems.setTag(null);
        this.orderTitle.setTag(null);
        this.reference.setTag(null);
        this.totalPrice.setTag(null);
        this.vendorTitle.setTag(null);

        setRootTag(root);

        // Created before invalidateAll so that the final field is set before any binding pass
        // attaches it.
        this.mboundView0androidViewViewOnClickListener = new ItemClickListener(this, 1);

        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 43 and 41 route to the two setters; any other id returns false.
        boolean returnValue = true;

        // 43: item, 41: callback
        if (43 == variableId) {
            setItem((OrderHistoryCellViewData) variable);
        } else if (41 == variableId) {
            setCallback((OrderListener) variable);
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    public void setItem(OrderHistoryCellViewData item) {
        this.item = item;

        synchronized (this) {
            this.dirtyFlags = this.dirtyFlags | 0x1L;
        }

        notifyPropertyChanged(43);
        super.requestRebind();
    }

    public void setCallback(OrderListener callback) {
        this.callback = callback;

        synchronized (this) {
            // Neither block in executeBindings tests bit 0x2, so a pass with only 0x2 pending
            // clears it and writes nothing. That is enough, because onItemClick reads the field
            // directly.
            this.dirtyFlags = this.dirtyFlags | 0x2L;
        }

        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        String itemVendorName = null;
        String itemHeader = null;
        String itemTitle = null;
        String itemItemsSummary = null;
        String itemOrderId = null;
        String itemTotalPrice = null;
        OrderHistoryCellViewData item;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        item = this.item;

        // Mask 0x5 means item changed or full refresh. Example: construction leaves 0x4; setItem
        // and setCallback raise it to 0x7; a single pass then fills the texts and sets the
        // listener.
        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            itemVendorName = item.getVendorName();
            itemHeader = item.getHeader();
            itemTitle = item.getTitle();
            itemItemsSummary = item.getItemsSummary();
            itemOrderId = item.getOrderId();
            itemTotalPrice = item.getTotalPrice();
        }

        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is a fixed instance, so it is attached only on a full refresh.
            this.mboundView0.setOnClickListener(this.mboundView0androidViewViewOnClickListener);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.orderHeader, itemHeader);
            TextViewBindingAdapter.setText(this.orderItems, itemItemsSummary);
            TextViewBindingAdapter.setText(this.orderTitle, itemTitle);
            TextViewBindingAdapter.setText(this.reference, itemOrderId);
            TextViewBindingAdapter.setText(this.totalPrice, itemTotalPrice);
            TextViewBindingAdapter.setText(this.vendorTitle, itemVendorName);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4L;
        }

        requestRebind();
    }

    @Override
    public final void onItemClick(int position, View callbackArg0) {
        // Both fields are copied to locals so that the null checks and the call use the same
        // values. Nothing happens until both an item and a callback are set; position and the view
        // are not used.
        OrderHistoryCellViewData item = this.item;
        OrderListener callback = this.callback;

        boolean itemCallbackNotNull = callback != null;

        if (itemCallbackNotNull && item != null) {
            callback.onOrder(item.getOrderHistoryItem());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
