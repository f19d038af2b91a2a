/*
 * Abstract data-binding base that holds a raw List of items and exposes the layout's RecyclerView
 * as a public final field set once in the constructor.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerBaseBinding extends ViewDataBinding {

    // variables
    protected List mItems;
    public final RecyclerView recyclerView;

    protected RecyclerBaseBinding(Object bindingComponent, View root,
                                 int localFieldCount, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }


}
