/*
 * Abstract data-binding base that holds a Show and a SchedulableClickListener for subclasses to
 * bind; its constructor only forwards the component, root and field count.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.favorites.toggle.SchedulableClickListener;
import com.allevan.android.goevent.goframework.model.Show;

public abstract class ListRowBaseBinding extends ViewDataBinding {

    // variables
    protected Show show;
    protected SchedulableClickListener listener;

    protected ListRowBaseBinding(Object bindingComponent, View root,
                                int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }


}
