package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.ordering.model.VendorItem;

/**
 * Base abstract binding class for a vendor item.
 */
public abstract class VendorItemBaseBinding extends ViewDataBinding {

    /**
     * Radio button showing the vendor item.
     */
    public final AppCompatRadioButton radioButton;

    /**
     * This method should only be called by internal data binding classes.
     *
     * @param bindingComponent the binding component passed in to the bind method
     * @param root the root View passed into the bind method
     * @param localFieldCount the number of expected fields
     * @param radioButton Radio button showing the vendor item.
     */
    protected VendorItemBaseBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatRadioButton radioButton) {
        super(bindingComponent, root, localFieldCount);
        // VendorItemBinding sets the radio button's text to the vendor item's title. A null
        // vendorItem clears it.
        this.radioButton = radioButton;

    }

    /**
     * Model binder with the vendor information.
     */
    protected VendorItem vendorItem;

}
