/*
 * Holds the views of an order detail layout as public final fields, including the binding of an
 * included order item layout. It also holds the confirmation view data that subclasses bind
 * through setDetail. The constructor forwards the first three arguments to ViewDataBinding and
 * assigns the view arguments to fields by position, so callers must pass views in parameter order.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class OrderDetailBaseBinding extends ViewDataBinding {

    public final TextView mNameView;
    public final TextView mPriceView;
    public final TextView mQuantityView;
    public final TextView mTotalView;
    /**
     * This is the binding of an included layout rather than a view; its own views are reached
     * through it.
     */
    public final OrderItemBinding mActionsView;
    public final TextView mLabelView;
    public final TextView mCountView;
    public final ImageView mIconView;
    public final ConstraintLayout mContainerLayout;
    public final TextView mNoteView;
    public final TextView mTotalLabelView;

    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData mDetail;

    protected OrderDetailBaseBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final androidx.constraintlayout.widget.Guideline orderDetailGuideline
            , final androidx.constraintlayout.widget.Guideline guideline
            , final android.widget.TextView itemName
            , final android.widget.TextView itemPrice
            , final android.widget.TextView itemQuantity
            , final androidx.constraintlayout.widget.ConstraintLayout constraintLayout
            , final android.widget.TextView item
            , final OrderItemBinding mQuantity
            , final android.widget.TextView mName
            , final android.widget.TextView mSubtitle
            , final android.widget.ImageView mIcon
            , final androidx.constraintlayout.widget.ConstraintLayout orderSummaryLayout
            , final androidx.constraintlayout.widget.ConstraintLayout orderSummaryTotalLayout
            , final android.widget.TextView orderSummaryTax
            , final android.widget.TextView orderSummaryTipPercentage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.mNameView = itemName;
        this.mPriceView = itemPrice;
        this.mQuantityView = itemQuantity;
        this.mTotalView = item;
        this.mActionsView = mQuantity;
        // Marking the included binding as contained makes it defer its pending-binding work to
        // this binding rather than run it on its own.
        setContainedBinding(this.mActionsView);
        this.mLabelView = mName;
        this.mCountView = mSubtitle;
        mIconView = mIcon;
        mContainerLayout = orderSummaryLayout;
        mNoteView = orderSummaryTax;
        mTotalLabelView = orderSummaryTipPercentage;
    }

    /**
     * Subclasses decide how the data reaches the views and store it in mDetail, which getDetail
     * returns.
     */
    public abstract void setDetail(@Nullable com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData Detail);

    /**
     * Returns null until a subclass has assigned mDetail.
     */
    public com.allevan.android.goevent.modules.ordering.model.viewdata.OrderConfirmationViewData getDetail() {
        return mDetail;
    }
}
