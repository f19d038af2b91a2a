package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.modules.ordering.listeners.VendorListener;
import com.allevan.android.goevent.modules.ordering.listeners.VendorSelectionListener;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorViewData;

/**
 * Binding of ordering_vendor_cell: a vendor's name and category; a tap on the cell opens the vendor's items,
 * a tap on the action icon its location.
 */
public class OrderingVendorCellBinding extends OrderActionsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final ConstraintLayout mboundView0;

    // dirty flags: 0x1 order, 0x2 queueViewModel, 0x4 deliveryViewModel, 0x8 full rebind
    private long mDirtyFlags = -1;

    public OrderingVendorCellBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private OrderingVendorCellBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (AppCompatButton) bindings[3]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[5]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mStatusIconView.setTag(null);
        this.mActionIconView.setTag(null);
        this.mConfirmButton.setTag(null);
        this.mTitleView.setTag(null);
        this.mSubtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (16 == variableId) {
            setOrder((OrderingVendorViewData) variable);
        } else if (33 == variableId) {
            setQueueViewModel((VendorListener) variable);
        } else if (30 == variableId) {
            setDeliveryViewModel((VendorSelectionListener) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setOrder(OrderingVendorViewData order) {
        this.mOrder = order;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    public void setQueueViewModel(VendorListener queueViewModel) {
        this.mQueueViewModel = queueViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    public void setDeliveryViewModel(VendorSelectionListener deliveryViewModel) {
        this.mDeliveryViewModel = deliveryViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderingVendorViewData order = mOrder;
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.mTitleView, order != null ? order.getName() : null);
            TextViewBindingAdapter.setText(this.mSubtitleView, order != null ? order.getCategory() : null);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(v -> {
                if (mOrder != null && mQueueViewModel != null) {
                    mQueueViewModel.onVendor(mOrder.getVendor());
                }
            });
            this.mActionIconView.setOnClickListener(v -> {
                if (mOrder != null && mDeliveryViewModel != null) {
                    mDeliveryViewModel.onVendorSelected(mOrder.getVendor());
                }
            });
        }
    }
}
