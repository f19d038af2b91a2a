/*
 * Abstract base that holds the title text view, which subclasses such as TextCellBinding2 style in
 * executeBindings.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TitleTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;

    protected TitleTextBinding(Object _bindingComponent, View _root, int _localFieldCount, View extraView, TextView titleView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView2;
    }
}
