/*
 * Abstract data-binding base for a vendor item tile. It holds the VendorItem, its Vendor and a
 * VendorItemListener for a subclass to bind, and exposes the title, subtitle and price text views
 * as public final fields. The constructor receives the two image views positionally before the
 * three texts. Only the texts are stored.
 */
package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.listeners.VendorItemListener;
import com.allevan.android.goevent.modules.ordering.model.Vendor;
import com.allevan.android.goevent.modules.ordering.model.VendorItem;

public abstract class VendorItemBaseBinding2 extends ViewDataBinding {

    // variables
    protected VendorItem vendorItem;
    protected Vendor vendor;
    protected VendorItemListener listener;

    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView priceText;

    protected VendorItemBaseBinding2(Object bindingComponent, View root,
                                    int localFieldCount,
                                    AppCompatImageView OverlayImageView,
                                    AppCompatImageView imageView, AppCompatTextView titleText,
                                    AppCompatTextView subtitleText, AppCompatTextView priceText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
    }


}
