/*
 * Gives a single title text view the list_cell_text color on the first rebind and after any later
 * invalidateAll. It binds no variables. Three views are mapped: the root and the title by binding
 * tag, and one more view, passed to the base class, by the resource id in the static table.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.signalfestival.R;

public class TextCellBinding2 extends TitleTextBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Only bit 1 is used, and only invalidateAll sets it.
     */
    private long mDirtyFlags;

    @NonNull
    private final LinearLayout rootLayout;

    public TextCellBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TextCellBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2] is the view looked up by id, and bindings[1] becomes the inherited
        // titleView.
        super(bindingComponent, root, 0, (View) bindings[2], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The color is applied only on a pass that follows invalidateAll.
        if ((dirtyFlags & 1) != 0) {
            TextBindings.setTextColorFromName(this.titleView, "list_cell_text");
        }
    }

    static {
        sIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Only slot 2 comes from an id, and slots 0 and 1 are found by tag.
        sparseIntArray.put(R.id.tag, 2);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
