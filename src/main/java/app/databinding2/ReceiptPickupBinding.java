/*
 * Concrete binding on top of OrderDetailBaseBinding for a layout fed by an
 * OrderConfirmationViewData. The public constructor maps fifteen views out of the root and
 * schedules a full bind, and setDetail stores the detail and sets a dirty bit. executeBindings
 * then writes keyed texts and the detail's date and vendor name according to those bits, and
 * finishes by running the nested mActionsView binding, which invalidateAll and hasPendingBindings
 * also take into account.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.signalfestival.R;

public class ReceiptPickupBinding extends OrderDetailBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // 0x2L: detail changed, 0x4L: all views need binding
    private long mDirtyFlags = -1L;

    static {
        // Fifteen slots match the 15 passed to mapBindings. setIncludes registers, for the view at
        // index 0, one included receipt_layout whose binding lands in slot 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[] {"receipt_layout"}, new int[] {9}, new int[] {R.layout.receipt_layout});
        // Views listed here have ids but no binding expressions. mapBindings puts them in slots 10
        // to 14, and the constructor never clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_section_layout, 10);
        sViewsWithIds.put(R.id.guideline2, 11);
        sViewsWithIds.put(R.id.success_icon, 12);
        sViewsWithIds.put(R.id.guideline, 13);
        sViewsWithIds.put(R.id.pickup_layout, 14);
    }

    public ReceiptPickupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ReceiptPickupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (app.databinding2.OrderItemBinding) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.mNameView.setTag(null);
        this.mPriceView.setTag(null);
        this.mQuantityView.setTag(null);
        this.mTotalView.setTag(null);
        this.mCountView.setTag(null);
        this.mLabelView.setTag(null);
        this.mContainerLayout.setTag(null);
        this.mNoteView.setTag(null);
        this.mTotalLabelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This replaces the flags rather than ORing into them, since the full-bind bit 0x4 already
        // forces every branch in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The nested binding is invalidated too, so a full rebind reaches its views as well.
        mActionsView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, even when this binding's own
        // flags are zero.
        if (mActionsView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 14 is recognised. Any other id returns false and leaves state untouched, while a
        // value of another type throws ClassCastException from the cast.
        if (14 == variableId) {
            setDetail((com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetail(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData Detail) {
        this.mDetail = Detail;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter running during the bind
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String detailVendorName = null;
        com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData detail = mDetail;
        java.lang.String detailDate = null;

        // Mask 0x6 covers detail-changed and full-bind. For example, after only setDetail the
        // flags are 0x2: 0x2 & 0x6 is nonzero, so both strings are read, but 0x2 & 0x4 is zero, so
        // the keyed texts are skipped. A null detail leaves both strings null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (detail != null) {
                    // read detail.vendorName
                    detailVendorName = detail.getVendorName();
                    // read detail.date
                    detailDate = detail.getDate();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The keyed texts never depend on detail, so they are set only on a full bind.
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mNameView, 250071);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mQuantityView, 250070);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mTotalView, 250052);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mCountView, 250013);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mLabelView, 250050);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mTotalLabelView, 250051);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mPriceView, detailDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mNoteView, detailVendorName);
        }
        // The nested binding runs last, after this layout's own views have been updated.
        executeBindingsOn(mActionsView);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
