package app.databinding2;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.listeners.OrderItemListener;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderHistoryItemViewData;
import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingCartItemViewData;

/**
 * Base binding of the two item cells with the same views: ordering_order_history_detail_item_cell
 * (CartItemBinding) and ordering_order_cart_item_cell (CartItemBindingImpl). Each subclass reads the seven
 * text views under its own names, so both name sets are declared over the same views.
 */
public abstract class CartItemBaseBinding extends ViewDataBinding {
    public final Barrier barrier;
    public final ConstraintLayout cartItemLayout;
    public final RelativeLayout viewBackground;
    public final RelativeLayout viewForeground;

    // names used by CartItemBinding (history detail cell)
    public final AppCompatTextView labelView;
    public final AppCompatTextView orderFirstChoice;
    public final AppCompatTextView orderItemQuantity;
    public final AppCompatTextView orderVendor;
    public final AppCompatTextView priceView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView totalChoices;

    // names used by CartItemBindingImpl (cart cell)
    public final AppCompatTextView footer;
    public final AppCompatTextView tip;
    public final AppCompatTextView tipAmount;
    public final AppCompatTextView vatAmount;
    public final AppCompatTextView subtotal;
    public final AppCompatTextView vatLabel;
    public final AppCompatTextView choices;

    protected OrderHistoryItemViewData item;
    protected OrderingCartItemViewData mCartItem;
    protected OrderItemListener mHandler;

    protected CartItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier,
            ConstraintLayout cartItemLayout, AppCompatTextView text1, AppCompatTextView text2,
            AppCompatTextView text3, AppCompatTextView text4, AppCompatTextView text5, AppCompatTextView text6,
            AppCompatTextView text7, RelativeLayout viewBackground, RelativeLayout viewForeground) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.cartItemLayout = cartItemLayout;
        this.viewBackground = viewBackground;
        this.viewForeground = viewForeground;
        this.labelView = this.footer = text1;
        this.orderFirstChoice = this.tip = text2;
        this.orderItemQuantity = this.tipAmount = text3;
        this.orderVendor = this.vatAmount = text4;
        this.priceView = this.subtotal = text5;
        this.titleView = this.vatLabel = text6;
        this.totalChoices = this.choices = text7;
    }
}
