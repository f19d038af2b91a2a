/*
 * Binds a single text view cell to a link item and forwards taps to an action handler. setTextItem
 * sets bit 0x1 and setTextModel sets bit 0x2, and each requests a rebind; invalidateAll sets 0x4.
 * executeBindings redraws the text and left drawable for 0x1 or 0x4, and installs the click
 * listener and color only for 0x4. onItemClick reads the item and handler when the tap happens, so
 * a handler change takes effect without a redraw.
 */
package app.databinding2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextCellBinding extends TextCellBaseBinding implements app.ui.click.ItemClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.TextView mTextView;
    private final android.view.View.OnClickListener mClickListener;

    private long mDirtyFlags = -1L;

    public TextCellBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final android.view.View root) {
        // One slot: the root itself is the text view, at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private TextCellBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.mTextView = (android.widget.TextView) bindings[0];
        this.mTextView.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new app.ui.click.ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Ids 6 and 7 reach the item and handler setters; any other id returns false.
        if (6 == variableId) {
            setTextItem((com.allevan.android.goevent.goframework.model.ActivityLink) variable);
        } else if (7 == variableId) {
            setTextModel((app.favorites.toggle.ItemActionHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTextItem(@Nullable com.allevan.android.goevent.goframework.model.ActivityLink Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setTextModel(@Nullable app.favorites.toggle.ItemActionHandler Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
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
        java.lang.String mItemSubtitle = null;
        java.lang.String mItemDescription = null;
        com.allevan.android.goevent.goframework.model.ActivityLink mItem = this.mItem;

        // Mask 0x5 covers a new item or a full refresh, and a null item leaves subtitle and
        // description null, so the text is cleared and setLeftDrawable receives null. Example:
        // setTextModel alone leaves only 0x2, and 0x2 & 0x5 is 0, so nothing is redrawn.
        if ((dirtyFlags & 0x5L) != 0) {
            if (mItem != null) {
                // read mItem.subtitle
                mItemSubtitle = mItem.getSubtitle();
                // read mItem.description
                mItemDescription = mItem.getDescription();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.mTextView.setOnClickListener(mClickListener);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.mTextView, "list_cell_title");
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTextView, mItemSubtitle);
            // The item's description, not its subtitle, goes to setLeftDrawable, with null as the
            // third argument.
            com.allevan.android.goevent.goframework.binding.TextBindings.setLeftDrawable(this.mTextView, mItemDescription, null);
        }
    }

    @Override
    public final void onItemClick(int arg0, android.view.View arg1) {
        com.allevan.android.goevent.goframework.model.ActivityLink mItem = this.mItem;
        app.favorites.toggle.ItemActionHandler mModel = this.mModel;
        // Nothing happens without a handler; a null item is still passed through, together with
        // the root view's context.
        if (mModel != null) {
            mModel.handleItemClick(getRoot().getContext(), mItem);
        }
    }
}
