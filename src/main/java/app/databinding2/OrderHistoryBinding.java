/*
 * Binds the order history header to an OrderActiveViewData held in the base class field
 * historyItem. setItem sets bit 0x1 and invalidateAll sets 0x2. executeBindings snapshots and
 * clears these bits under the lock. It fills the fixed category labels and the status arrow only
 * on a full refresh, and copies five strings from the item when either bit is set. The recycler,
 * support layout and active-order layout are mapped here but never written to.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderActiveViewData;
import com.allevan.signalfestival.R;

/**
 * Binding class for the order history.
 */
public class OrderHistoryBinding extends OrderHistoryBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Assigns the divider, active-order layout, recycler and support layout to slots 9 to 12 of
     * the 13-entry array; slot 0 is the root layout and slots 1 to 8 are the text views.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.divider, 9);
        VIEW_IDS.put(R.id.active_order_layout, 10);
        VIEW_IDS.put(R.id.order_history_recycler, 11);
        VIEW_IDS.put(R.id.support_layout, 12);
    }

    /**
     * This field is to store the state of the different properties at the time of the binding.
     */
    private long dirtyFlags;

    public OrderHistoryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, INCLUDES, VIEW_IDS));
    }

    private OrderHistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The divider at slot 9 is passed in, but the base constructor does not keep it.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[10], (View) bindings[9], (AppCompatTextView) bindings[8], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[1], (RecyclerView) bindings[11], (AppCompatTextView) bindings[7], (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[12]);

        this.dirtyFlags = -1;

        this.activeOrderLabel.setTag(null);
        this.ordersTitle.setTag(null);
        this.orderDate.setTag(null);
        this.orderStatus.setTag(null);
        this.orderTotal.setTag(null);
        this.orderReference.setTag(null);
        this.orderCategoryActiveTextview.setTag(null);
        this.orderPastCategoryTextview.setTag(null);
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 26 is handled; any other id returns false.
        boolean returnValue = true;

        // 26: item
        if (26 == variableId) {
            setItem((OrderActiveViewData) variable);
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    @Override
    public void setItem(OrderActiveViewData item) {
        this.historyItem = item;

        synchronized (this) {
            // The OR keeps a pending 0x2 from invalidateAll, so the first pass after setItem still
            // sets the labels.
            this.dirtyFlags = this.dirtyFlags | 0x1L;
        }

        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        String itemItemsSummary = null;
        String itemOrderId = null;
        String itemVendorName = null;
        String itemTotalPrice = null;
        String itemTitle = null;
        OrderActiveViewData item;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        item = this.historyItem;

        // The locals are named unlike the getters that fill them: itemItemsSummary holds getTitle,
        // itemOrderId holds getVendorName, itemVendorName holds getItemsSummary and itemTitle
        // holds getOrderId. With a null item all five stay null.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            itemItemsSummary = item.getTitle();
            itemOrderId = item.getVendorName();
            itemVendorName = item.getItemsSummary();
            itemTotalPrice = item.getTotalPrice();
            itemTitle = item.getOrderId();
        }

        // The label keys and drawable names are constants, so this runs only on a full refresh, as
        // when the flags are 0x2 or 0x3 right after construction.
        if ((dirtyFlags & 0x2L) != 0) {
            TextBindings.setTextFromKey(this.activeOrderLabel, Integer.valueOf(250054));
            TextBindings.setRightDrawable(this.orderStatus, "month_right_arrow", "text_hint");
            TextBindings.setTextFromKey(this.orderCategoryActiveTextview, Integer.valueOf(250042));
            TextBindings.setTextFromKey(this.orderPastCategoryTextview, Integer.valueOf(250043));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Resulting pairs: ordersTitle shows the items summary, orderDate the title,
            // orderStatus the order id, orderTotal the total price and orderReference the vendor
            // name.
            TextViewBindingAdapter.setText(this.ordersTitle, itemVendorName);
            TextViewBindingAdapter.setText(this.orderDate, itemItemsSummary);
            TextViewBindingAdapter.setText(this.orderStatus, itemTitle);
            TextViewBindingAdapter.setText(this.orderTotal, itemTotalPrice);
            TextViewBindingAdapter.setText(this.orderReference, itemOrderId);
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
            this.dirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
