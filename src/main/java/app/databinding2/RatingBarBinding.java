package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.signalfestival.R;

/**
 * Binds only fixed colours and has no variables, so its only dirty bit is 0x1, the full rebind.
 */
public class RatingBarBinding extends RatingButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The rating bar is looked up by id into slot 3. Slots 1 and 2 come from tagged views.
        sViewsWithIds.put(R.id.rate_bar, 3);
    }

    @NonNull
    private final LinearLayout container;
    private long dirtyFlags = -1;

    public RatingBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root LinearLayout, 1 is title, 2 is button and 3 is the rating bar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RatingBarBinding(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
                , (RatingBar) bindings[3]
                , (TextView) bindings[1]
                , (AppCompatButton) bindings[2]
        );
        this.container = (LinearLayout) bindings[0];
        container.setTag(null);
        // The rating bar is not cleared here because it was found by id, not by a binding tag.
        this.title.setTag(null);
        this.button.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * This is invoked when the data has changed in some way and we should
     * recalculate all the bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Colours are set only on a full rebind, and nothing in this class sets any other bit.
        if ((dirtyFlags & 0x1L) != 0) {

            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.title, "text");
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.button, "button_text");
        }
    }

    /**
     * This is invoked after {@link #executePendingBindings}, and
     * invalidates any bindings for this component instance.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed in, since 0x1 is the only bit in use.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Indicates whether any data in this object is currently altered, and
     * bindings should be scheduled to execute with {@link #executeBindings()}.
     *
     * @return {@code true} if {@link #executeBindings()} should be scheduled to execute.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any variable; this layout binds no variables.
     *
     * @param variableId The identifier of the variable in the binding layout.
     * @param value      The new value that should be bound to the variable.
     * @return always {@code true}.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean found = true;

        return found;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to react to.
        return false;
    }
}
