/*
 * Holds the container and label views of a tag cell and the TagManager.Tag item field, which a
 * subclass fills through its setter and reads when binding.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.manager.TagManager;

public abstract class ListCellBinding extends ViewDataBinding {

    public final View container;

    public final TextView label;

    protected TagManager.Tag item;

    protected ListCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              View container, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.label = label;
    }
}
