/*
 * Binds a row holding a single checkbox to a text and a click listener. Each setter stores its
 * value, sets its own dirty bit, notifies observers and requests a rebind. executeBindings then
 * takes and clears the bits under the object's lock and touches only the parts whose bit, or the
 * full-rebind bit, is set. The click listener is attached through one reused wrapper that forwards
 * clicks to the latest listener.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class CheckBoxItemBinding extends CheckBoxBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    private ClickListenerWrapper wrapper;
    /**
     * Bits: 0x01 click listener, 0x02 text, 0x04 full rebind.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public CheckBoxItemBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots, both filled from the layout's binding tags: 0 is the root layout and 1 is the
        // checkbox.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CheckBoxItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CheckBox) bindings[1]
        );
        this.checkBox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.setRootTag(root);
        // Invalidate all
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
		boolean validated = true;
        // Id 2 carries the click listener and id 42 the text; unknown ids return false.
        if (2 == variableId) {
            setOnClick((android.view.View.OnClickListener) variable);
        } else if (42 == variableId) {
            setText((String) variable);
        } else {
            validated = false;
        }
		return validated;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        android.view.View.OnClickListener onClick = this.onClickListener;
        java.lang.String text = this.text;
        ClickListenerWrapper onClickWrapper = null;

        // Mask 0x05 is the listener bit or the full-rebind bit. When the listener is null,
        // onClickWrapper stays null and the checkbox's listener is cleared below.
        if ((dirtyFlags & 0x05L) != 0 && onClick != null) {
            // the wrapper is created once and reused for later listeners
            ClickListenerWrapper wrapper = this.wrapper;
            if (wrapper == null) {
                wrapper = new ClickListenerWrapper();
                this.wrapper = wrapper;
            }
            onClickWrapper = wrapper.wrap(onClick);
        }
        // Mask 0x06 is the text bit or the full-rebind bit. For example, after only setText the
        // flags are 0x02, so the text is applied here while the listener branch is skipped (0x02 &
        // 0x05 = 0).
        if ((dirtyFlags & 0x06L) != 0) {
            TextViewBindingAdapter.setText(this.checkBox, text);
        }
        if ((dirtyFlags & 0x05L) != 0) {
            this.checkBox.setOnClickListener(onClickWrapper);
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
            mDirtyFlags = 0x04L;
        }
        requestRebind();
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClickListener = onClick;
        synchronized (this) {
            mDirtyFlags |= 0x01L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setText(String text) {
        this.text = text;
        synchronized (this) {
            mDirtyFlags |= 0x02L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    public static class ClickListenerWrapper implements View.OnClickListener {
        private View.OnClickListener delegate;

        public ClickListenerWrapper wrap(android.view.View.OnClickListener value) {
            this.delegate = value;
            // Returns this wrapper for a non-null listener and null otherwise; replacing the
            // delegate changes what an already attached wrapper forwards to.
            return this.delegate == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            delegate.onClick(view);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
