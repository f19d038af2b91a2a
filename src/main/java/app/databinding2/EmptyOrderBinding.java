/*
 * Binds an empty-order layout whose only work is setting two fixed texts. The public constructor
 * maps the inflated view tree into a four-slot array, and the private one picks the views out of
 * it by slot. Its invalidateAll call sets the single dirty bit and asks for a rebind, and
 * executeBindings then applies the title and subtitle text keys. No variables are accepted, so
 * after the first pass nothing sets the bit again unless invalidateAll is called.
 */
package app.databinding2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmptyOrderBinding extends EmptyOrderBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The image view has no binding expression, so it is found by its id and placed at slot 3
        // of the mapped array; slots 0 to 2 hold the root, subtitle and title views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.allevan.signalfestival.R.id.empty_order_imageview, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public EmptyOrderBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private EmptyOrderBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mTitleView.setTag(null);
        this.mSubtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mTitleView, java.lang.Integer.valueOf(250032));
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mSubtitleView, java.lang.Integer.valueOf(250031));
        }
    }
}
