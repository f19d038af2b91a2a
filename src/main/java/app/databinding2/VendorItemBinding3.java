/*
 * Concrete binding for a vendor item cell. It maps six views from the root, puts a click listener
 * on the FrameLayout in slot 0, and binds an OrderingVendorItemViewData into the texts and the
 * status icon. Three setters record item, handler and vendor with separate dirty bits, but
 * executeBindings reacts only to the item bit and the full-bind bit. Handler and vendor are
 * therefore read at click time by onItemClick, which passes the item's wrapped model and the
 * vendor to the handler.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.Vendor;

import app.ui.click.ItemClickListener;

public class VendorItemBinding3 extends VendorItemBaseBinding3 implements ItemClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Created once with this binding as ClickCallback and id 1, and attached to mboundView0 only
     * on a full bind.
     */
    @Nullable
    private final View.OnClickListener mCallback3;
    // 0x1L: item, 0x2L: handler, 0x4L: vendor, 0x8L: all views need binding
    private long mDirtyFlags = -1L;

    public VendorItemBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private VendorItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // mapBindings covers six views: slot 0 is the FrameLayout, and slots 1 to 5 are passed in
        // the base's parameter order, so headerImage gets slot 2 and statusIcon slot 1.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        );
        this.headerImage.setTag(null);
        this.statusIcon.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameText.setTag(null);
        this.priceText.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        mCallback3 = new ItemClickListener(this, 1);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 27, 36 and 18 select item, handler and vendor. Any other id returns false, and a
        // mismatched type throws ClassCastException.
        if (27 == variableId) {
            setItem((com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData) variable);
        } else if (36 == variableId) {
            setHandler((com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener) variable);
        } else if (18 == variableId) {
            setVendor((Vendor) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    /**
     * Bit 0x2 is never tested in executeBindings, so a new handler marks the binding pending but
     * changes no view; it is used at the next click. setVendor, with bit 0x4, behaves the same
     * way.
     */
    public void setHandler(@Nullable com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    public void setVendor(@Nullable Vendor Vendor) {
        this.mVendor = Vendor;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock keeps any bits a setter sets during this
        // pass for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemDescription = null;
        java.lang.String itemName = null;
        java.lang.String itemSubtitle = null;
        java.lang.String itemPrice = null;
        com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData item = mItem;

        // Mask 0x9 is item-changed or full-bind. For example, flags 0x4 from setVendor alone give
        // 0x4 & 0x9 = 0, so nothing is read. A null item leaves all four strings null, and they
        // reach the views as null.
        if ((dirtyFlags & 0x9L) != 0) {


            if (item != null) {
                // read item.description
                itemDescription = item.getDescription();
                // read item.name
                itemName = item.getName();
                // read item.subtitle
                itemSubtitle = item.getSubtitle();
                // read item.price
                itemPrice = item.getPrice();
            }
        }
        // Overlay colours, the header image and the click listener do not depend on any variable,
        // so they are set only on a full bind.
        if ((dirtyFlags & 0x8L) != 0) {

            com.allevan.android.goevent.goframework.binding.ImageBindings.setCachedImage(this.headerImage, "detail_header_overlay");
            this.mboundView0.setOnClickListener(mCallback3);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.nameText, "overlay_text");
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.priceText, "overlay_text");
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.descriptionText, "overlay_text");
        }
        if ((dirtyFlags & 0x9L) != 0) {

            com.allevan.android.goevent.goframework.binding.ImageBindings.setImageFromCacheOrUrl(this.statusIcon, itemName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, itemSubtitle);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextOrHide(this.descriptionText, itemPrice);
        }
    }

    /**
     * num and the clicked view are ignored. Fields are copied to locals first so that the checks
     * and the call use one consistent set of values.
     */
    @Override
    public final void onItemClick(int num, View callbackArg_0) {
        // localize variables for thread safety
        // vendor
        com.allevan.android.goevent.modules.ordering.model.Vendor vendor = mVendor;
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // item
        com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData item = mItem;
        // handler
        com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener handler = mHandler;
        // item != null
        boolean itemJavaLangObjectNull = false;


        handlerJavaLangObjectNull = (handler) != (null);
        // The handler is called only when both handler and item are non-null. vendor may be null
        // and is passed through, along with item.getItem() rather than the view data itself.
        if (handlerJavaLangObjectNull) {


            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {


                handler.onVendorItem(item.getItem(), vendor);
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
