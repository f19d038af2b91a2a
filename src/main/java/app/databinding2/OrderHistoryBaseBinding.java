package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.modules.ordering.model.viewdata.OrderActiveViewData;

/**
 * Base abstract binding class for the order history.
 */
public abstract class OrderHistoryBaseBinding extends ViewDataBinding {

    /**
     * Active order layout.
     */
    public final ConstraintLayout activeOrderLayout;

    /**
     * OrderHistoryBinding fills this from a text key, and only on a full rebind.
     */
    public final AppCompatTextView activeOrderLabel;

    public final AppCompatTextView ordersTitle;

    public final AppCompatTextView orderDate;

    /**
     * OrderHistoryBinding also gives this a right drawable, applied only on a full rebind.
     */
    public final AppCompatTextView orderStatus;

    public final AppCompatTextView orderTotal;

    public final AppCompatTextView orderReference;

    /**
     * This and orderPastCategoryTextview are section labels set from text keys on a full rebind.
     */
    public final AppCompatTextView orderCategoryActiveTextview;

    /**
     * List of the order history.
     */
    public final RecyclerView orderHistoryRecycler;

    public final AppCompatTextView orderPastCategoryTextview;

    /**
     * Root layout of the view.
     */
    public final ConstraintLayout rootLayout;

    /**
     * Support layout.
     */
    public final ConstraintLayout supportLayout;

    /**
     * This method should only be called by internal data binding classes.
     *
     * @param bindingComponent the binding component passed in to the bind method
     * @param root the root View passed into the bind method
     * @param localFieldCount the number of expected fields
     * @param activeOrderLayout Active order layout.
     * @param divider Divider view.
     * @param orderHistoryRecycler List of the order history.
     * @param rootLayout Root layout of the view.
     * @param supportLayout Support layout.
     */
    protected OrderHistoryBaseBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout activeOrderLayout, View divider, AppCompatTextView activeOrderLabel,
            AppCompatTextView ordersTitle, AppCompatTextView orderDate,
            AppCompatTextView orderStatus, AppCompatTextView orderTotal,
            AppCompatTextView orderReference, AppCompatTextView orderCategoryActiveTextview,
            RecyclerView orderHistoryRecycler, AppCompatTextView orderPastCategoryTextview,
            ConstraintLayout rootLayout, ConstraintLayout supportLayout) {
        // OrderHistoryBinding passes 0 for localFieldCount because no observable fields are
        // tracked.
        super(bindingComponent, root, localFieldCount);
        this.activeOrderLayout = activeOrderLayout;
        this.activeOrderLabel = activeOrderLabel;
        this.ordersTitle = ordersTitle;
        this.orderDate = orderDate;
        this.orderStatus = orderStatus;
        this.orderTotal = orderTotal;
        this.orderReference = orderReference;
        this.orderCategoryActiveTextview = orderCategoryActiveTextview;
        this.orderHistoryRecycler = orderHistoryRecycler;
        this.orderPastCategoryTextview = orderPastCategoryTextview;
        this.rootLayout = rootLayout;
        this.supportLayout = supportLayout;

    }

    /**
     * Model binder of the active order.
     */
    protected OrderActiveViewData historyItem;

    /**
     * Sets the model binder of the active order.
     */
    abstract public void setItem(OrderActiveViewData item);

    /**
     * Returns historyItem, which OrderHistoryBinding assigns in setItem. It is null until an item
     * is set.
     */
    public OrderActiveViewData getItem() {
        return historyItem;
    }
}
