/*
 * Shows a list of vendors. setData stores the vendors view data and marks bit 1, invalidateAll
 * marks bit 4, and when either bit is set, executeBindings hands the data's vendor list to the
 * RecyclerView. The stateful view and the shimmer container are found by resource id and passed to
 * the base class, while the list and the root are found by binding tag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.binding.RecyclerViewBindings;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorViewData;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorsViewData;
import com.allevan.signalfestival.R;

import java.util.List;

public class ShimmerListBinding extends com.allevan.android.goevent.databinding.OrderingVendorViewBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bit 1 means the data changed and bit 4 means a full rebind. executeBindings tests both with
     * mask 5.
     */
    private long mDirtyFlags;

    @NonNull
    private final ConstraintLayout rootLayout;

    public ShimmerListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ShimmerListBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, 0, (ShimmerFrameLayout) objects[3], (StatefulView) objects[2], (RecyclerView) objects[1]);
        // This value is overwritten straight away by invalidateAll, which leaves only bit 4 set.
        long j = -1;
        this.mDirtyFlags = j;
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        this.list.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 12 goes to setData and id 19 to setItems, and any other id returns false. A value of
        // the wrong runtime type throws at the cast.
        if (12 == variableId) {
            setData((OrderingVendorsViewData) variable);
        } else if (19 != variableId) {
            return false;
        } else {
            setItems((List) variable);
        }
        return true;
    }

    @Override
    public void setData(@Nullable OrderingVendorsViewData Data) {
        this.dataItem = Data;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Reports the change under variable id 12 to observers before scheduling the rebind.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setItems(@Nullable List Items) {
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        List<OrderingVendorViewData> dataItemVendors = null;
        OrderingVendorsViewData dataItem = this.dataItem;
        long dirtyFlags2 = dirtyFlags & 5;
        // Example: with a null dataItem and dirtyFlags 1, dataItemVendors stays null, and bindList
        // still runs and receives null.
        if (dirtyFlags2 != 0 && dataItem != null) {
            dataItemVendors = dataItem.getVendors();
        }
        if (dirtyFlags2 != 0) {
            RecyclerViewBindings.bindList(this.list, dataItemVendors);
        }
    }

    static {
        sIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slots 2 and 3 come from ids, and slots 0 and 1 are found by tag.
        sparseIntArray.put(R.id.stateful_view, 2);
        sViewsWithIds.put(R.id.shimmer_view_container, 3);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered.
        return false;
    }
}
