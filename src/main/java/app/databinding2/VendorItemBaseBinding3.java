/*
 * Abstract base for a vendor item cell holding five @NonNull views and three @Bindable protected
 * variables: item, handler and vendor. VendorItemBinding3 fills the views from its mapped array
 * and writes the variables through its setters.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.Vendor;

public abstract class VendorItemBaseBinding3 extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView headerImage;
    @NonNull
    public final AppCompatImageView statusIcon;
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final AppCompatTextView priceText;
    @NonNull
    public final AppCompatTextView descriptionText;

    /**
     * Protected so the subclass's setters and click callback can reach them; each stays null until
     * its setter runs.
     */
    @Bindable
    protected com.allevan.android.goevent.modules.ordering.model.viewdata.OrderingVendorItemViewData mItem;
    @Bindable
    protected com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener mHandler;
    @Bindable
    protected Vendor mVendor;

    /**
     * Views are positional, so a subclass must pass them in this order, and super runs before any
     * field is stored.
     */
    protected VendorItemBaseBinding3(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView headerImage, AppCompatImageView statusIcon, AppCompatTextView nameText, AppCompatTextView priceText, AppCompatTextView descriptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerImage = headerImage;
        this.statusIcon = statusIcon;
        this.nameText = nameText;
        this.priceText = priceText;
        this.descriptionText = descriptionText;
    }
}
