package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.model.ListItem;

/**
 * Abstract base binding class holding a list item.
 */
public abstract class ViewBaseBinding extends ViewDataBinding {

    /**
     * This method should only be called by internal data binding classes.
     *
     * @param bindingComponent the binding component passed in to the bind method
     * @param root the root View passed into the bind method
     * @param localFieldCount the number of expected fields
     */
    protected ViewBaseBinding(Object bindingComponent, View root, int localFieldCount) {
        // Takes no views beyond the root. localFieldCount is passed straight through.
        super(bindingComponent, root, localFieldCount);

    }

    /**
     * Left for subclasses to set and read. Nothing in this class assigns it.
     */
    protected ListItem theme;

}
