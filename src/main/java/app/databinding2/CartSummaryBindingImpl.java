/*
 * Binds an order summary. executeBindings copies price strings, a tip visibility and the item list
 * from an OrderSummaryViewData into text views and a RecyclerView, and sets fixed label texts from
 * text keys. The root includes receipt_layout, and its OrderItemBinding is invalidated, checked
 * for pending work and executed together with this binding. Bit 0x2 marks a new summary and 0x4 a
 * full invalidate; setSummary and invalidateAll set them under the object's lock and request a
 * rebind.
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

import com.allevan.android.goevent.goframework.binding.RecyclerViewBindings;
import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryItemViewData;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderSummaryViewData;
import com.allevan.signalfestival.R;

import java.util.List;

public class CartSummaryBindingImpl extends CartSummaryBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // The root, slot 0, includes receipt_layout. Its binding lands in slot 12 of the 17-slot
        // bindings array and is passed to the superclass as orderItem.
        sIncludes.setIncludes(0, new String[] {"receipt_layout"}, new int[] {12}, new int[] {R.layout.receipt_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_layout, 13);
        sViewsWithIds.put(R.id.divider, 14);
        sViewsWithIds.put(R.id.divider2, 15);
        sViewsWithIds.put(R.id.total_summary_layout, 16);
    }
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;

    public CartSummaryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private CartSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast by position: subtotal comes from slot 11 and footerNote from slot 1, so
        // the indices must stay in step with the superclass parameter order.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[3]
            , (AppCompatTextView) bindings[11]
            , (AppCompatTextView) bindings[10]
            , (View) bindings[14]
            , (View) bindings[15]
            , (ConstraintLayout) bindings[13]
            , (OrderItemBinding) bindings[12]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[8]
            , (ConstraintLayout) bindings[16]
            , (AppCompatTextView) bindings[1]
        );
        this.itemList.setTag(null);
        this.subtotal.setTag(null);
        this.discount.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tax.setTag(null);
        this.fee.setTag(null);
        this.serviceFee.setTag(null);
        this.total.setTag(null);
        this.deliveryFee.setTag(null);
        this.vatLabel.setTag(null);
        this.tipLabel.setTag(null);
        this.footerNote.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets to the full-bind bit and also invalidates the included receipt binding,
                // so both redraw on the next pass.
                mDirtyFlags = 0x4L;
        }
        this.orderItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, because executeBindings runs it
        // through executeBindingsOn.
        if (orderItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (14 == variableId) {
                setSummary((OrderSummaryViewData) variable);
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
        OrderSummaryViewData summary = this.summary;
        List<OrderHistoryItemViewData> summaryGetItems = null;
        java.lang.String summaryGetTax = null;
        java.lang.String feeValue = null;
        java.lang.String summaryGetVendorName = null;
        int tipVisibility = 0;
        java.lang.String deliveryFeeValue = null;
        java.lang.String tipValue = null;

        // 0x6 is 0x4 | 0x2, so summary fields are read on a full bind or after setSummary. With a
        // null summary every string stays null and tipVisibility stays 0, which is View.VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {

                if (summary != null) {
                    // read summary.items
                    summaryGetItems = summary.getItems();
                    // read summary.vendorName
                    summaryGetVendorName = summary.getVendorName();
                    // read summary.fee
                    feeValue = summary.getFee();
                    // read summary.subtotal
                    deliveryFeeValue = summary.getSubtotal();
                    // read summary.tip
                    tipValue = summary.getTip();
                    // read summary.tipVisibility
                    tipVisibility = summary.getTipVisibility();
                    // read summary.tax
                    summaryGetTax = summary.getTax();
                }
        }
        // Values go to the views named in each call: subtotal shows fee, fee shows subtotal, total
        // shows tax and vatLabel shows the tip text. tipVisibility applies to both vatLabel and
        // tipLabel, so they show or hide together.
        if ((dirtyFlags & 0x6L) != 0) {
            RecyclerViewBindings.bindList(this.itemList, summaryGetItems);
            TextViewBindingAdapter.setText(this.subtotal, feeValue);
            TextViewBindingAdapter.setText(this.fee, deliveryFeeValue);
            TextViewBindingAdapter.setText(this.total, summaryGetTax);
            this.vatLabel.setVisibility(tipVisibility);
            TextViewBindingAdapter.setText(this.vatLabel, tipValue);
            this.tipLabel.setVisibility(tipVisibility);
            TextViewBindingAdapter.setText(this.footerNote, summaryGetVendorName);
        }
        // Label texts come from fixed keys and don't depend on the summary, so they are set only
        // on a full bind.
        if ((dirtyFlags & 0x4L) != 0) {
            TextBindings.setTextFromKey(this.discount, 250029);
            TextBindings.setTextFromKey(this.tax, 250013);
            TextBindings.setTextFromKey(this.serviceFee, 250026);
            TextBindings.setTextFromKey(this.deliveryFee, 250027);
            TextBindings.setTextFromKey(this.tipLabel, 250061);
        }
        // Runs the included binding's own pending bindings at the end of every pass, whatever bits
        // were set here.
        executeBindingsOn(this.orderItem);
    }
    @Override
    public void setSummary(OrderSummaryViewData Summary) {
        this.summary = Summary;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
}
