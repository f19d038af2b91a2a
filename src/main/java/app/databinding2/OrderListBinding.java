/*
 * Binds a layout whose root is a RecyclerView to a list of items. setItems stores the list in
 * mItems, sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings
 * hands the current list to bindList whenever either bit is set.
 */
package app.databinding2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OrderListBinding extends RecyclerBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;

    public OrderListBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final android.view.View root) {
        // A single slot is mapped; slot 0 is the root, which the superclass receives as the
        // RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private OrderListBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[0]
        );
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (32 == variableId) {
            setItems((java.util.List) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The list is raw, so its element types are not checked here; a null list is stored and passed
     * on unchanged.
     */
    public void setItems(@Nullable java.util.List Items) {
        this.mItems = Items;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List Items = mItems;

        // Mask 0x3 means a full refresh also rebinds the list; right after construction, with no
        // list set, bindList receives null.
        if ((dirtyFlags & 0x3L) != 0) {
            com.allevan.android.goevent.goframework.binding.RecyclerViewBindings.bindList(this.recyclerView, Items);
        }
    }
}
