/*
 * Keeps five views of an order actions layout (two icons, a button and two texts) as public final
 * fields. It also declares three protected fields for vendor view data and two vendor listeners,
 * which subclasses use. The constructor forwards the first three arguments to ViewDataBinding and
 * stores the view arguments in their fields by position, so a subclass must pass the views in
 * parameter order.
 */
package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class OrderActionsBaseBinding extends ViewDataBinding {

    public final AppCompatImageView mStatusIconView;
    public final AppCompatImageView mActionIconView;
    public final AppCompatButton mConfirmButton;
    public final AppCompatTextView mTitleView;
    public final AppCompatTextView mSubtitleView;

    /**
     * These three fields are not set here and stay null until a subclass assigns them.
     */
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorViewData mOrder;
    protected com.allevan.android.goevent.modules.ordering.listeners.VendorListener mQueueViewModel;
    protected com.allevan.android.goevent.modules.ordering.listeners.VendorSelectionListener mDeliveryViewModel;

    protected OrderActionsBaseBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final androidx.appcompat.widget.AppCompatImageView ordering
            , final androidx.appcompat.widget.AppCompatImageView lobbyActionIconView
            , final androidx.appcompat.widget.AppCompatButton correctionButton
            , final androidx.appcompat.widget.AppCompatTextView orderingDeliveryInfoIconLayout
            , final androidx.appcompat.widget.AppCompatTextView orderingDeliveryInfoText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.mStatusIconView = ordering;
        this.mActionIconView = lobbyActionIconView;
        this.mConfirmButton = correctionButton;
        this.mTitleView = orderingDeliveryInfoIconLayout;
        this.mSubtitleView = orderingDeliveryInfoText;
    }
}
