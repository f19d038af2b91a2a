/*
 * Shows a VendorItem's title as the text of a single radio button. setVendorItem stores the item
 * in the base class field, sets bit 0x1 and requests a rebind; invalidateAll sets 0x2.
 * executeBindings snapshots and clears the flags under the lock and writes the title when either
 * bit is set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.modules.ordering.model.VendorItem;

/**
 * Binding class for a vendor item.
 */
public class VendorItemBinding extends VendorItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * There are no id-only views, so mapBindings fills a two-entry array: slot 0 is the root
     * ConstraintLayout and slot 1 is the radio button.
     */
    private static final SparseIntArray VIEW_IDS = null;

    /**
     * This field is to store the state of the different properties at the time of the binding.
     */
    private long dirtyFlags;

    /**
     * Layout of the view.
     */
    private final ConstraintLayout rootLayout;

    public VendorItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }

    private VendorItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent,root, 0, (AppCompatRadioButton) bindings[1]);

        // Overwritten by invalidateAll below, which leaves only 0x2.
        this.dirtyFlags = -1;

        this.radioButton.setTag(null);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }


    /**
     * Model binder with the vendor information.
     */
    public void setVendorItem(VendorItem item) {
        this.vendorItem = item;

        synchronized (this) {
            this.dirtyFlags = this.dirtyFlags | 0x1L;
        }

        // 44 is the vendorItem id that setVariable routes to this setter.
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean returnValue = true;

        // 44: vendorItem
        if (44 == variableId) {
            setVendorItem((VendorItem) variable);
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        String itemTitle = null;

        // Reading and clearing the flags under the setters' lock keeps a concurrent
        // setVendorItem's bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        VendorItem item = this.vendorItem;

        // Mask 0x3 means item changed or full refresh. After construction and one setVendorItem
        // the flags are 0x3, and a single pass writes the title. A null item leaves the title
        // null.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            itemTitle = item.getTitle();
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.radioButton, itemTitle);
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
            // Replaces the flags rather than ORing them; 0x2 alone still matches the 0x3 mask, so
            // the title is rewritten from the current item.
            this.dirtyFlags = 0x2L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
