/*
 * Declares the protected link item and action handler fields that a text cell subclass fills, and
 * forwards its three constructor arguments unchanged to ViewDataBinding.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TextCellBaseBinding extends ViewDataBinding {


    protected com.allevan.android.goevent.goframework.model.ActivityLink mItem;
    protected app.favorites.toggle.ItemActionHandler mModel;

    protected TextCellBaseBinding(final Object bindingComponent, final View root, final int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
}
