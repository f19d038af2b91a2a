/*
 * Binds a layout holding a single text label and only colors it. There are no variables, so the
 * color is applied once for each invalidateAll, when executeBindings runs.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.binding.TextBindings;

public class TextItemBinding extends SimpleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 0x01 is the only flag and means a full rebind.
     */
    private long mDirtyFlags = -1L;
    private final AppCompatTextView label;

    public TextItemBinding(DataBindingComponent bindingComponent, View root) {
        // One slot, index 0, which holds the label.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private TextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.label = (androidx.appcompat.widget.AppCompatTextView) bindings[0];
        this.label.setTag(null);

        this.setRootTag(root);
        // Invalidate all
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
		// Every id is reported as handled, though nothing is stored.
		boolean validated = true;
		return validated;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }


        // The -1 start value is replaced by invalidateAll in the constructor, so this branch sees
        // exactly 0x01.
        if ((dirtyFlags & 0x01L) != 0) {
            TextBindings.setTextColorFromName(this.label, "list_cell_text");
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x01L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so there is never a field change.
        return false;
    }
}
