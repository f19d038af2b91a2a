/*
 * Holds the texts, icon and two constraint layouts of an order status layout as public final
 * fields. It also holds the nullable error flag that subclasses use to pick which status content
 * to show. The constructor forwards the first three arguments to ViewDataBinding and assigns the
 * stored views by position, so parameter order must match what subclasses pass.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class OrderStatusBaseBinding extends ViewDataBinding {

    public final TextView mTitleView;
    public final TextView mSubtitleView;
    public final TextView mStatusView;
    public final ImageView mIconView;
    public final TextView mDetailView;
    public final ConstraintLayout mStartLayout;
    public final ConstraintLayout mEndLayout;
    public final TextView mTimeView;

    /**
     * Null is allowed and is kept as given; subclasses decide how null maps to a state.
     */
    protected Boolean mErrorState;

    protected OrderStatusBaseBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final android.widget.TextView guideline
            , final android.widget.TextView guideline2
            , final android.widget.TextView mColorView
            , final android.widget.ImageView orderingOrderFailedIcon
            , final androidx.constraintlayout.widget.Guideline orderingOrderInfoBottomGuideline
            , final android.widget.TextView orderingOrderInfoDescription
            , final androidx.constraintlayout.widget.ConstraintLayout orderingOrderInfoFailedLayout
            , final androidx.constraintlayout.widget.ConstraintLayout orderingOrderInfoSupportLayout
            , final android.widget.TextView orderingOrderSupportPhoneNumber
    ) {
        super(bindingComponent, root, localFieldCount);
        this.mTitleView = guideline;
        this.mSubtitleView = guideline2;
        this.mStatusView = mColorView;
        this.mIconView = orderingOrderFailedIcon;
        this.mDetailView = orderingOrderInfoDescription;
        this.mStartLayout = orderingOrderInfoFailedLayout;
        this.mEndLayout = orderingOrderInfoSupportLayout;
        this.mTimeView = orderingOrderSupportPhoneNumber;
    }

    /**
     * OrderStatusBinding stores the flag in mErrorState, which getErrorState returns, and
     * schedules a rebind.
     */
    public abstract void setErrorState(@Nullable Boolean errorState);
    @Nullable
    public Boolean getErrorState() {
        return mErrorState;
    }
}
