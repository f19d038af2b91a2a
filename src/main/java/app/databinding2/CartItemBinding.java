/*
 * Binds one cart row's views to an OrderHistoryItemViewData. setItem, or setVariable, stores the
 * item, sets a bit in dirtyFlags and requests a rebind. executeBindings later snapshots and clears
 * those bits under the object's lock, then copies the item's six strings into their text views. A
 * full invalidation sets a separate bit that also fills the fixed label from a text key. View
 * references come from the array mapBindings returns, so the slot order in the private constructor
 * must match the layout.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.modules.ordering.listeners.OrderListener;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryItemViewData;
import com.allevan.signalfestival.R;

/**
 * Binding class for a cart item.
 */
public class CartItemBinding extends CartItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps the four layout ids that have no expression to slots 8 to 11 of the 12-entry array
     * mapBindings fills; slots 0 to 7 hold the root FrameLayout and the seven text views cast in
     * the private constructor.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.view_background, 8);
        VIEW_IDS.put(R.id.view_foreground, 9);
        VIEW_IDS.put(R.id.cart_item_layout, 10);
        VIEW_IDS.put(R.id.barrier, 11);
    }

    /**
     * This field is to store the state of the different properties at the time of the binding.
     */
    private long dirtyFlags;

    /**
     * Layout of the view.
     */
    private final FrameLayout frameLayout;

    public CartItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, INCLUDES, VIEW_IDS));
    }

    private CartItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Barrier) bindings[11], (ConstraintLayout) bindings[10], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[7], (RelativeLayout) bindings[8], (RelativeLayout) bindings[9]);

        // Replaced at once by invalidateAll at the end of the constructor, which leaves only the
        // 0x4 full-refresh bit.
        this.dirtyFlags = -1;

        this.labelView.setTag(null);
        this.orderFirstChoice.setTag(null);
        this.orderItemQuantity.setTag(null);
        this.orderVendor.setTag(null);
        this.priceView.setTag(null);
        this.titleView.setTag(null);
        this.totalChoices.setTag(null);

        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id other than the two handled returns false, so the caller can tell the variable was
        // not taken.
        boolean returnValue = true;

        // 43: item, 1: callback
        if (43 == variableId) {
            setItem((OrderHistoryItemViewData) variable);
        } else if (1 == variableId) {
            setCallback((OrderListener) variable);
        } else {
            returnValue = false;
        }

        return returnValue;
    }

    public void setItem(OrderHistoryItemViewData item) {
        this.item = item;

        synchronized (this) {
            // Bit 0x1 marks the item as changed; the OR keeps bits already pending, such as 0x4
            // from invalidateAll before the first pass.
            this.dirtyFlags = this.dirtyFlags | 0x1L;
        }

        notifyPropertyChanged(43);
        super.requestRebind();
    }

    public void setCallback(OrderListener callback) {
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        String itemQuantityText = null;
        String itemFirstChoice = null;
        String itemVendorName = null;
        String itemPrice = null;
        String itemName = null;
        String itemChoicesText = null;
        OrderHistoryItemViewData item;

        // The setters take the same lock, so a setItem that lands after this block keeps its bit
        // for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        item = this.item;

        // Mask 0x5 means item changed or full refresh. Example: construction leaves 0x4; setItem
        // makes it 0x5, so this block and the label block both run. A later setItem alone gives
        // 0x1, which skips the label. With a null item every string stays null.
        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            itemQuantityText = item.getQuantityText();
            itemFirstChoice = item.getFirstChoice();
            itemVendorName = item.getVendorName();
            itemPrice = item.getPrice();
            itemName = item.getName();
            itemChoicesText = item.getChoicesText();
        }

        // The label key is a constant and does not depend on the item, so only a full refresh
        // (0x4) sets it.
        if ((dirtyFlags & 0x4L) != 0) {
            TextBindings.setTextFromKey(this.labelView, Integer.valueOf(250019));
        }

        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.orderFirstChoice, itemFirstChoice);
            TextViewBindingAdapter.setText(this.orderItemQuantity, itemQuantityText);
            TextViewBindingAdapter.setText(this.orderVendor, itemVendorName);
            TextViewBindingAdapter.setText(this.priceView, itemPrice);
            TextViewBindingAdapter.setText(this.titleView, itemName);
            TextViewBindingAdapter.setText(this.totalChoices, itemChoicesText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True after invalidateAll or any setter until the next executeBindings clears the
            // flags.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
