/*
 * Binds one cart row. It copies the text fields of an OrderingCartItemViewData into seven text
 * views and forwards a click on the row root to an OrderItemListener. Each setter stores its
 * variable, sets its bit in mDirtyFlags under the object's lock and requests a rebind.
 * executeBindings later takes and clears those bits and updates only the views tied to them. Bit
 * 0x2 marks the cart item, 0x4 the handler and 0x8 a full invalidate. The handler is read only
 * when a click arrives, so changing it redraws no view.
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

import app.ui.click.ItemClickListener;

import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.modules.ordering.listeners.OrderItemListener;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartItemViewData;
import com.allevan.signalfestival.R;

public class CartItemBindingImpl extends CartItemBaseBinding implements ItemClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the four id-only views to slots 8 to 11 of the 12-slot bindings array; the constructor
     * below casts the other slots, 0 to 7.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_background, 8);
        sViewsWithIds.put(R.id.view_foreground, 9);
        sViewsWithIds.put(R.id.cart_item_layout, 10);
        sViewsWithIds.put(R.id.barrier, 11);
    }
    /**
     * Starts with every bit set, so any bit test would pass, until the constructor's invalidateAll
     * replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;
    // views
    private final FrameLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;

    public CartItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are cast by position, so each index must match the order of the superclass parameters;
     * for example, the text view in slot 1 becomes footer and slot 7 becomes choices.
     */
    private CartItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Barrier) bindings[11]
                , (ConstraintLayout) bindings[10]
                , (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[7]
                , (RelativeLayout) bindings[8]
                , (RelativeLayout) bindings[9]
        );
        // Clearing each tag removes the marker that mapBindings used to locate the view.
        this.footer.setTag(null);
        this.tip.setTag(null);
        this.tipAmount.setTag(null);
        this.vatAmount.setTag(null);
        this.subtotal.setTag(null);
        this.vatLabel.setTag(null);
        this.choices.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ItemClickListener(this, 1);
        // Marks a full bind, so the first executeBindings pass sets the footer text, the click
        // listener and all item texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops pending 0x2 and 0x4 bits. The 0x8 bit still
                // passes the 0xa test that guards the item texts, and the 0x4 bit drives no view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (18 == variableId) {
                setVendor((Vendor) variable);
            }
        else if (10 == variableId) {
                setCartItem((OrderingCartItemViewData) variable);
            }
        else if (15 == variableId) {
                setHandler((OrderItemListener) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVendor(Vendor vendor) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter called during binding sets fresh
            // bits for the next pass instead of having them cleared here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderingCartItemViewData cartItem = this.mCartItem;
        java.lang.String priceValue = null;
        java.lang.String orderItemPriceText = null;
        java.lang.String orderItemChoices = null;
        java.lang.String priceTextValue = null;
        java.lang.String tipValueGet = null;
        java.lang.String quantityTextValue = null;

        // 0xa is 0x8 | 0x2, so item fields are read on a full bind or after a cart item change. A
        // null cartItem leaves all six strings null, which clears the texts.
        if ((dirtyFlags & 0xaL) != 0) {

                if (cartItem != null) {
                    // read cartItem.price
                    priceValue = cartItem.getPrice();
                    // read cartItem.name
                    orderItemPriceText = cartItem.getName();
                    // read cartItem.firstChoice
                    orderItemChoices = cartItem.getFirstChoice();
                    // read cartItem.priceText
                    priceTextValue = cartItem.getPriceText();
                    // read cartItem.choicesText
                    tipValueGet = cartItem.getChoicesText();
                    // read cartItem.quantityText
                    quantityTextValue = cartItem.getQuantityText();
                }
        }
        // Only a full bind sets the footer key text and the click listener. After setCartItem
        // alone the flags are 0x2, and 0x2 & 0x8 is 0, so this block is skipped.
        if ((dirtyFlags & 0x8L) != 0) {
            TextBindings.setTextFromKey(this.footer, 250019);
            this.mboundView0.setOnClickListener(mCallback1);
        }
        // Each view receives the value named in its call, not the one its field name suggests: tip
        // shows quantityText, vatLabel shows name and choices shows choicesText.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.tip, quantityTextValue);
            TextViewBindingAdapter.setText(this.tipAmount, orderItemChoices);
            TextViewBindingAdapter.setText(this.vatAmount, priceValue);
            TextViewBindingAdapter.setText(this.subtotal, priceTextValue);
            TextViewBindingAdapter.setText(this.vatLabel, orderItemPriceText);
            TextViewBindingAdapter.setText(this.choices, tipValueGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, View view) {
        OrderingCartItemViewData cartItem = this.mCartItem;
        OrderItemListener handler = this.mHandler;

        boolean handlerJavaLangObjectNull = false;
        handlerJavaLangObjectNull = (handler) != (null);
        // Both the handler and the item must be set; a click that arrives before either is bound
        // does nothing.
        if (handlerJavaLangObjectNull && cartItem != null) {
            handler.onOrderItem(cartItem.getCartOrderItem());
        }
    }
    public void setCartItem(OrderingCartItemViewData CartItem) {
        this.mCartItem = CartItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers with variable id 10, the same id that setVariable routes to this
        // setter.
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setHandler(OrderItemListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
}
