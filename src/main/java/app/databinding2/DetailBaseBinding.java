/*
 * Abstract data-binding base that holds an Event3 item and a SelectionListener for subclasses to
 * bind; its constructor only forwards the binding component, root view and observable-field count
 * to ViewDataBinding.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.favorites.toggle.SelectionListener;
import com.allevan.android.goevent.goframework.model.Event3;

public abstract class DetailBaseBinding extends ViewDataBinding {

    // variables
    protected Event3 item;
    protected SelectionListener listener;

    protected DetailBaseBinding(Object bindingComponent, View root,
                               int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }


}
