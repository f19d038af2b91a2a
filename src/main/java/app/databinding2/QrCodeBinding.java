/*
 * Sets three fixed localized texts on a code screen. The constructor calls invalidateAll, which
 * sets the only dirty bit, and executeBindings then fills the code label, the button and the text
 * view from numeric text keys. It binds no variables. Eight views are mapped, with indices 4 to 7
 * taken from the static id table and the rest from binding tags.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.signalfestival.R;

public class QrCodeBinding extends ButtonTextBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final AppCompatTextView codeTextView;
    /**
     * Only bit 1 is used, set by invalidateAll.
     */
    private long mDirtyFlags;

    @NonNull
    private final ConstraintLayout rootLayout;

    public QrCodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private QrCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class keeps bindings[2] as buttonView and bindings[1] as textView, while
        // bindings[3] is held here as codeTextView.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[4], (AppCompatButton) bindings[2], (AppCompatTextView) bindings[6], (AppCompatImageView) bindings[5], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.codeTextView = (AppCompatTextView) bindings[3];
        this.codeTextView.setTag(null);
        this.buttonView.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // Marks the single bit so the three texts are set on the first pass.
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
        // These texts are written only when bit 1 is set, so refreshing them later requires
        // calling invalidateAll again.
        if ((dirtyFlags & 1) != 0) {
            TextBindings.setTextFromKey(this.codeTextView, Integer.valueOf(1003704));
            TextBindings.setTextFromKey(this.buttonView, Integer.valueOf(1003703));
            TextBindings.setTextFromKey(this.textView, Integer.valueOf(1003707));
        }
    }

    static {
        sIncludes = null;
        SparseIntArray includedLayouts2 = new SparseIntArray();
        // Slots 4 to 7 are filled from view ids, and slots 0 to 3 are found by tag.
        sViewsWithIds = includedLayouts2;
        includedLayouts2.put(R.id.main_constraint, 4);
        sViewsWithIds.put(R.id.qr_imageview, 5);
        sViewsWithIds.put(R.id.qr_code_text, 6);
        sViewsWithIds.put(R.id.code_unavailable_layout, 7);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered.
        return false;
    }
}
