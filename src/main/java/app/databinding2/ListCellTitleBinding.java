/*
 * Binds a list cell's image and title text to a ListItem. setItem or invalidateAll sets bits in
 * dirtyFlags and asks for a rebind. executeBindings then takes and clears those bits under the
 * lock and pushes the item's title and image URL into the views. The named title color is applied
 * only on a full rebind. The constructor pulls the three views out of the array built by
 * mapBindings and starts with a full rebind.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class ListCellTitleBinding extends ViewBaseBinding  {

    /**
     * Both are null: the layout has no included layouts and no id-only views, so mapBindings
     * locates all three views through their binding tags alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    private final ImageView imageView;
    private final TextView titleText;

    // pending change bits: 0x1 item, 0x2 full rebind
    private long dirtyFlags = -1;
    public ListCellTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListCellTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with only the full-rebind bit 0x2, so the first pass both reads
        // the item (mask 0x3) and sets the title color.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (20 == variableId) {
            setItem((com.allevan.android.goevent.goframework.model.ListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    public void setItem(com.allevan.android.goevent.goframework.model.ListItem Item) {
        // The item is kept in the theme field, which executeBindings reads back on the next pass.
        this.theme = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter that runs after this point sets fresh
            // bits and gets its own pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        com.allevan.android.goevent.goframework.model.ListItem Item = theme;
        java.lang.String itemImageUrl = null;

        // 0x3 matches an item change (0x1) or a full rebind (0x2). A null item leaves both title
        // and URL null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (Item != null) {
                    // read item.title
                    itemTitle = Item.getTitle();
                    // read item.imageUrl
                    itemImageUrl = Item.getImageUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null URL, including one from a null item, clears the image instead of loading one.
            if (itemImageUrl != null) com.allevan.android.goevent.goframework.binding.ImageBindings.loadImageWithPlaceholder(this.imageView, itemImageUrl);
            else this.imageView.setImageDrawable(null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.titleText, "list_cell_title");
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
