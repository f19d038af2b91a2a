/*
 * Binds one ordering item's view data into an item layout. setItem stores the item and marks bit
 * 1, invalidateAll marks bit 2, and when either bit is set, executeBindings writes the item's
 * name, description and price into an image view and two text views. Sixteen views are mapped:
 * indices 4 to 15 are found through the resource id table built in the static block, and the rest
 * through binding tags. The other views are passed to the base class and are not touched by any
 * binding here.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.allevan.android.goevent.goframework.binding.ImageBindings;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingItemViewData;
import com.allevan.android.goevent.modules.ordering.view.CounterView;
import com.allevan.signalfestival.R;

public class CounterItemBinding extends CounterBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bit 1 means the item changed and bit 2 means a full rebind was requested. executeBindings
     * tests both with mask 3 and updates all three views on either one.
     */
    private long mDirtyFlags;

    @NonNull
    private final ConstraintLayout rootLayout;

    public CounterItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private CounterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices 1, 2 and 3 are the bound views. Their lookup tags and the root's tag are cleared
        // below.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[15], (RelativeLayout) bindings[13], (CounterView) bindings[11], (Barrier) bindings[12], (ConstraintLayout) bindings[9], (AppCompatTextView) bindings[14], (View) bindings[8], (AppCompatTextView) bindings[6], (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2], (ConstraintLayout) bindings[5], (NestedScrollView) bindings[4], (AppCompatTextView) bindings[3], (LinearLayout) bindings[7], (AppCompatImageView) bindings[10]);
        this.mDirtyFlags = -1L;
        this.iconImage.setTag(null);
        this.totalText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtotalText.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones value with 2, so the first pass binds whatever item has
        // been set by then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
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
        // Only variable id 17 is accepted. Any other id returns false and leaves the state
        // unchanged.
        if (17 != variableId) {
            return false;
        }
        setItem((OrderingItemViewData) variable);
        return true;
    }

    @Override
    public void setItem(@Nullable OrderingItemViewData item) {
        this.counterItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        OrderingItemViewData orderingItemViewData = this.counterItem;
        String price = null;
        String description;
        String name;
        // Example: with dirtyFlags 1 and a null item, the test fails, so price, description and
        // name all stay null and the three views are cleared below.
        if ((3 & dirtyFlags) != 0 && orderingItemViewData != null) {
            price = orderingItemViewData.getPrice();
            description = orderingItemViewData.getDescription();
            name = orderingItemViewData.getName();
        } else {
            description = null;
            name = null;
        }
        if ((dirtyFlags & 3) != 0) {
            // The image binding receives the item's name string.
            ImageBindings.setImageFromCacheOrUrl(this.iconImage, name);
            TextViewBindingAdapter.setText(this.totalText, description);
            TextViewBindingAdapter.setText(this.subtotalText, price);
        }
    }

    static {
        sIncludes = null;
        // Maps layout view ids to slots 4 to 15 of the bindings array. Each index must be unique
        // and below the array size of 16.
        SparseIntArray includedLayouts2 = new SparseIntArray();
        sViewsWithIds = includedLayouts2;
        includedLayouts2.put(R.id.nestedScrollView, 4);
        sViewsWithIds.put(R.id.item_detail_title_layout, 5);
        sViewsWithIds.put(R.id.item_detail_description, 6);
        sViewsWithIds.put(R.id.required_variation_linear_layout, 7);
        sViewsWithIds.put(R.id.empty_view_, 8);
        sViewsWithIds.put(R.id.counter_layout, 9);
        sViewsWithIds.put(R.id.trash_button, 10);
        sViewsWithIds.put(R.id.counter, 11);
        sViewsWithIds.put(R.id.counter_barrier, 12);
        sViewsWithIds.put(R.id.add_to_order_layout, 13);
        sViewsWithIds.put(R.id.current_price_text, 14);
        sViewsWithIds.put(R.id.add_to_order, 15);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because this binding registers no observable fields.
        return false;
    }
}
