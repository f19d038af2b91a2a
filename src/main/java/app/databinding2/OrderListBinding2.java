package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds an OrderingVendorItemsViewData to a RecyclerView. Bit 0x1 marks a new item and bit 0x2
 * forces a full rebind.
 */
public class OrderListBinding2 extends com.allevan.android.goevent.databinding.OrderingVendorItemsViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout mboundView0;
    // 0x1L: item changed, 0x2L: all views need binding
    private long mDirtyFlags = -1;

    public OrderListBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects two tagged views: slot 0 is the root ConstraintLayout and slot 1 is
        // the RecyclerView. There are no includes and no views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private OrderListBinding2(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // A localFieldCount of 0 means no observable fields are registered, which is why
        // onFieldChange just returns false.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the binding tag the layout put on each view once that view has been mapped.
        mboundView0.setTag(null);
        this.list.setTag(null);
        setRootTag(root);
        // Must come after every field is assigned, because the first rebind reads list.
        invalidateAll();
    }

    /**
     * This is invoked when the data has changed in some way and we should
     * recalculate all the bindings.
     */
    @Override
    protected void executeBindings() {
        // The flags are read and reset under the lock, so a setter that runs meanwhile lands in
        // the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData> itemItems = null;
        com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData item = mItem;


        // 0x3 is either item changed (0x1) or full rebind (0x2), and both re-read the list.
        if ((dirtyFlags & 0x3L) != 0) {


            // A null item binds a null list.
            if (item != null) {
                // read item.items
                itemItems = item.getItems();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {


            com.allevan.android.goevent.goframework.binding.RecyclerViewBindings.bindList(this.list, itemItems);
        }
    }

    /**
     * This is invoked after {@link #executePendingBindings}, and
     * invalidates any bindings for this component instance.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is assigned rather than ORed in, because 0x2 already triggers every branch
            // that 0x1 does.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Indicates whether any data in this object is currently altered, and
     * bindings should be scheduled to execute with {@link #executeBindings()}.
     *
     * @return {@code true} if {@link #executeBindings()} should be scheduled to execute.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the given {@code Object} as the data for the given {@code variableId}.
     *
     * @param variableId The identifier of the variable in the binding layout.
     * @param value      The new value that should be bound to the variable.
     * @return {@code true} if the variable is found in this {@code Binding} and
     * the value has been set for it; {@code false} if the variable could not
     * be found.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean found = true;
        // 11 must stay equal to the id passed to notifyPropertyChanged in setItem. Any other id
        // returns false.
        if (11 == variableId) {
            setItem((com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData) value);
        } else {
            found = false;
        }
        return found;
    }

    @Override
    public void setItem(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemsViewData Item) {
        this.mItem = Item;
        synchronized (this) {
            // The flag is set before requestRebind so that the scheduled pass sees it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
