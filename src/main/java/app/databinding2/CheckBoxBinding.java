/*
 * Abstract base that exposes one checkbox and keeps a text and a click-listener variable, which
 * subclasses store and apply to the checkbox when bindings run.
 */
package app.databinding2;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

public abstract class CheckBoxBinding extends ViewDataBinding {
    // views
    public final CheckBox checkBox;
    // variables
    protected String text;
    protected View.OnClickListener onClickListener;

    protected CheckBoxBinding(Object bindingComponent, View root, int localFieldCount
        , CheckBox checkBox
    ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
    }
}
