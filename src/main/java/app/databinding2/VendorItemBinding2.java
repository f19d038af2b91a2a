/*
 * Binds a vendor item tile: title, subtitle and price text come from a VendorItem, and a root
 * click hands the item and its vendor to a VendorItemListener. Three setters set bits 0x1, 0x2 and
 * 0x4 and request a rebind. executeBindings snapshots and clears them, re-reads the item on bit
 * 0x1 or a full rebind (0x8), and attaches the click handler and overlay text colors only on a
 * full rebind. Vendor and listener feed no view and are read only when a click arrives.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.ui.click.ItemClickListener;
import com.allevan.signalfestival.R;

public class VendorItemBinding2 extends VendorItemBaseBinding2 implements ItemClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The image views have no binding expression, so they are found by resource id and go into
        // slots 4 and 5. Slots 1 to 3 hold the tagged texts and slot 0 the root, six slots in all.
        sViewsWithIds.put(R.id.imageView, 4);
        sViewsWithIds.put(R.id.OverlayImageView, 5);
    }
    // views
    private final FrameLayout rootLayout;
    // listeners
    private final View.OnClickListener clickListener;

    // pending change bits: 0x1 vendorItem, 0x2 listener, 0x4 vendor, 0x8 full rebind
    private long dirtyFlags = -1;
    public VendorItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private VendorItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two image views fill the first view parameters, overlay first, then the image,
        // followed by the title, subtitle and price texts in slots 1 to 3.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[5]
            , (AppCompatImageView) bindings[4]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[3]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ItemClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 31, 36 and 18 go to their setters. Any other id returns false, so the caller knows
        // the variable does not belong to this layout.
        if (31 == variableId) {
            setVendorItem((com.allevan.android.goevent.modules.ordering.model.VendorItem) variable);
        }
        else if (36 == variableId) {
            setListener((com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener) variable);
        }
        else if (18 == variableId) {
            setVendor((com.allevan.android.goevent.modules.ordering.model.Vendor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    public void setVendorItem(com.allevan.android.goevent.modules.ordering.model.VendorItem VendorItem) {
        this.vendorItem = VendorItem;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public void setListener(com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    public void setVendor(com.allevan.android.goevent.modules.ordering.model.Vendor Vendor) {
        // The vendor feeds no view; it is only passed along in onItemClick, so bit 0x4 causes a
        // pass that rewrites nothing.
        this.vendor = Vendor;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String vendorItemSubtitle = null;
        java.lang.String vendorItemPriceText = null;
        com.allevan.android.goevent.modules.ordering.model.VendorItem Item = vendorItem;
        java.lang.String vendorItemTitle = null;
        com.allevan.android.goevent.modules.ordering.model.Money vendorItemPrice = null;

        // 0x9 is 0x1 (vendorItem) | 0x8 (full rebind). Example: setVendor alone leaves flags at
        // 0x4, and 0x4 & 0x9 is 0, so the texts are not rewritten.
        if ((dirtyFlags & 0x9L) != 0) {



                if (Item != null) {
                    // read vendorItem.price
                    vendorItemPrice = Item.getPrice();
                    // read vendorItem.subtitle
                    vendorItemSubtitle = Item.getSubtitle();
                    // read vendorItem.title
                    vendorItemTitle = Item.getTitle();
                }


                // The price text is price.toString(). A missing item or price leaves it null, and
                // setTextOrHide receives that null.
                if (vendorItemPrice != null) {
                    // read vendorItem.price.toString()
                    vendorItemPriceText = vendorItemPrice.toString();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Attached only on a full rebind, since the handler object is created once and never
            // replaced.
            this.rootLayout.setOnClickListener(clickListener);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.titleText, "overlay_text");
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.subtitleText, "overlay_text");
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.priceText, "overlay_text");
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, vendorItemTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, vendorItemSubtitle);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextOrHide(this.priceText, vendorItemPriceText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int _position, final android.view.View _view) {
        // The fields are read at click time. Only a null listener stops the call, so vendorItem
        // and vendor reach the listener even when they are null.
        final com.allevan.android.goevent.modules.ordering.model.VendorItem currentVendorItem = vendorItem;
        final com.allevan.android.goevent.modules.ordering.model.Vendor currentVendor = vendor;
        final com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener currentListener = listener;
        boolean listenerSet = false;


        listenerSet = (currentListener) != (null);

        if (listenerSet) {
            // listener.onVendorItem(vendorItem, vendor)
            currentListener.onVendorItem(currentVendorItem, currentVendor);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (zero local fields), so there is never a field
        // change to handle.
        return false;
    }
}
