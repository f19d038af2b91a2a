/*
 * Abstract base for bindings that add no views or variables to ViewDataBinding and only pass their
 * constructor arguments through.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SimpleBinding extends ViewDataBinding {
    protected SimpleBinding(Object bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
}
