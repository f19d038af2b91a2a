/*
 * Abstract base that exposes a button and a text view to subclasses, which set their texts during
 * binding.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonTextBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton buttonView;

    @NonNull
    public final TextView textView;

    /**
     * Hands the binding component, root and observed field count to ViewDataBinding, then keeps
     * buttonView2 and textView2 as the public buttonView and textView.
     */
    protected ButtonTextBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout leftLayout, ConstraintLayout rightLayout, AppCompatButton buttonView2, AppCompatTextView labelView, AppCompatImageView iconView, TextView textView2) {
        super(bindingComponent, root, localFieldCount);
        this.buttonView = buttonView2;
        this.textView = textView2;
    }
}
