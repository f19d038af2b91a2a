/*
 * Binds one TagManager.Tag to a list cell. The tag's color fills the container and its text fills
 * the label. Both the container's visibility and the root's horizontal padding depend on whether
 * that color differs from transparent. setItem stores the tag, sets bit 0x1 and requests a rebind;
 * invalidateAll sets 0x2, which also applies the label text color. executeBindings takes and
 * clears the bits under the object's lock and recomputes all item-derived values together.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.signalfestival.R;

public class ListCellBindingImpl extends ListCellBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both are null, so every view is located through its layout tag: three slots, with the
     * LinearLayout root in slot 0.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    public ListCellBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.container.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (21 == variableId) {
                setItem((TagManager.Tag) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(TagManager.Tag Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TagManager.Tag item = this.item;
        java.lang.String tag = null;
        int containerVisibility = 0;
        int colorRes;
        float dimenInt3;

        // 0x3 covers a new item or a full bind. A null item gives color 0 and a null text.
        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    // read item.color
                    colorRes = item.getColor();
                    // read item.text
                    tag = item.text;
                } else {
                    colorRes = 0;
                }
            // read @android:color/transparent
            int widgetItemTextContainer = getColorFromResource(container, android.R.color.transparent);
            // read @android:color/transparent
            int rootTransparent = getColorFromResource(rootLayout, android.R.color.transparent);

            // @android:color/transparent resolves to 0x00000000, so a null item or a color of 0
            // counts as no color: the container is hidden and the root takes details_show_tag
            // padding. Any other color, say 0xFFFF0000, keeps the container visible and uses
            // details_padding.
            boolean hasColor = colorRes != widgetItemTextContainer;
            boolean hasRootColor = colorRes != rootTransparent;

                if ((dirtyFlags & 0x3L) != 0) {
                    if(hasColor) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(hasRootColor) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                    // the color tag is hidden when the item has no color
                    if (!hasColor) {
                        // Otherwise containerVisibility keeps 0, which is View.VISIBLE.
                        containerVisibility = View.GONE;
                    }

                    // read item.color != transparent ? @dimen/details_padding : @dimen/details_show_tag
                    dimenInt3 = rootLayout.getResources().getDimension(hasRootColor ? R.dimen.details_padding : R.dimen.details_show_tag);
        } else {
            // Gives both locals a value on the path where the bind block is skipped. They are not
            // applied then, because the block below uses the same 0x3 test.
            dimenInt3 = 0;
            colorRes = 0;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Start and end padding use the same dimension, so the cell's horizontal inset is
            // symmetric.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.rootLayout, dimenInt3);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.rootLayout, dimenInt3);
            // The raw color becomes a ColorDrawable background; with color 0 that drawable is
            // transparent and the container is gone anyway.
            ViewBindingAdapter.setBackground(this.container, Converters.convertColorToDrawable(colorRes));
            this.container.setVisibility(containerVisibility);
            TextViewBindingAdapter.setText(this.label, tag);
        }
        // The label's text color comes from a named color and is applied only on a full bind.
        if ((dirtyFlags & 0x2L) != 0) {
            TextBindings.setTextColorFromName(this.label, "list_cell_text");
        }
    }
}
