/*
 * Binds an image cell that shows an item's source image, title and styled text and forwards taps
 * to a selection listener. setItem and setCellModel store their values in the item and listener
 * fields, set a dirty bit and request a rebind. The bits are 0x1 for the item, 0x2 for the cell
 * model and 0x4 for the full refresh set by invalidateAll. executeBindings reads the bits once per
 * pass and redraws only the parts they cover. The click path reads the item and listener when the
 * tap happens, so changing the listener alone needs no redraw.
 */
package app.databinding2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageCellBinding extends DetailBaseBinding implements app.ui.click.ItemClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    @NonNull
    private final android.widget.ImageView mImageView;
    @NonNull
    private final android.widget.TextView mTitleView;
    @NonNull
    private final android.widget.TextView mTextView;
    private final android.view.View.OnClickListener mClickListener;

    private long mDirtyFlags = -1L;

    public ImageCellBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final android.view.View root) {
        // The tree is mapped into four slots: the root layout at 0, the image at 1, the title at 2
        // and the text at 3; no views are looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ImageCellBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mImageView = (android.widget.ImageView) bindings[1];
        this.mImageView.setTag(null);
        this.mTitleView = (android.widget.TextView) bindings[2];
        this.mTitleView.setTag(null);
        this.mTextView = (android.widget.TextView) bindings[3];
        this.mTextView.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new app.ui.click.ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces every pending bit with 0x4 alone; because 0x4 falls inside both masks used
            // by executeBindings, a full refresh redraws the item views as well as the listener
            // and colors.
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
        if (37 == variableId) {
            setItem((com.allevan.android.goevent.goframework.model.Event3) variable);
        } else if (7 == variableId) {
            setCellModel((app.favorites.toggle.SelectionListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable com.allevan.android.goevent.goframework.model.Event3 Item) {
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    public void setCellModel(@Nullable app.favorites.toggle.SelectionListener CellModel) {
        this.listener = CellModel;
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
        // Copying and clearing the flags under the lock means a setter running during this pass
        // adds its bit for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemSourceTitle = null;
        com.allevan.android.goevent.goframework.model.Event3 item = this.item;
        com.allevan.android.goevent.goframework.model.Item itemSource = null;
        java.lang.Boolean shouldShowCloseTimeJavaLangBooleanFalse = false;

        // Mask 0x5 covers a new item or a full refresh. Example: setItem after the first bind
        // leaves 0x1; 0x1 & 0x5 is 1, so the image, title and text rebind, while 0x1 & 0x4 is 0,
        // so the listener and colors are skipped. A null item or source leaves the title null.
        if ((dirtyFlags & 0x5L) != 0) {
            if (item != null) {
                // read item.source
                itemSource = item.getSource();
            }


            if (itemSource != null) {
                // read item.source.title
                itemSourceTitle = itemSource.getTitle();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.mRootLayout.setOnClickListener(mClickListener);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.mTitleView, "list_cell_title");
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.mTextView, "list_cell_text");
        }
        if ((dirtyFlags & 0x5L) != 0) {
            com.allevan.android.goevent.goframework.binding.ImageBindings.loadImageFit(this.mImageView, itemSource);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTitleView, itemSourceTitle);
            // The flag passed here is always false, so the span text is always built with it off.
            com.allevan.android.goevent.goframework.binding.TextBindings.setSpanText(this.mTextView, item, (java.lang.Boolean) shouldShowCloseTimeJavaLangBooleanFalse);
        }
    }

    @Override
    public final void onItemClick(int arg0, android.view.View arg1) {
        com.allevan.android.goevent.goframework.model.Event3 item = this.item;
        app.favorites.toggle.SelectionListener model = listener;
        // model.select(item.source.id)
        if (model != null && item != null) {
            com.allevan.android.goevent.goframework.model.Item itemSource = item.getSource();
            if (itemSource != null) {
                model.select(itemSource.getId());
            }
        }
    }
}
