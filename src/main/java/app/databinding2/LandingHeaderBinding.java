/*
 * Fills a landing header with fixed content and takes no data. Its single dirty bit is set by
 * invalidateAll, which the constructor calls, so executeBindings assigns localized texts (by
 * numeric key) and named theme colors to the button and eight text views only on that first pass
 * or after a later invalidateAll. Thirteen views are mapped: indices 10 to 12 come from the static
 * id table and the rest from binding tags.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.signalfestival.R;

public class LandingHeaderBinding extends OrderingLandingBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Only bit 1 is used, and only invalidateAll sets it. No other method here makes the views be
     * rewritten.
     */
    private long mDirtyFlags;

    @NonNull
    private final ConstraintLayout rootLayout;

    public LandingHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private LandingHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices 1 to 9 are the styled views. Their binding tags are cleared below once each view
        // has been captured.
        super(bindingComponent, root, 0, (Guideline) bindings[12], (AppCompatButton) bindings[9], (AppCompatImageView) bindings[10], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[8], (AppCompatTextView) bindings[7], (NestedScrollView) bindings[11]);
        this.mDirtyFlags = -1L;
        this.button.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        this.text.setTag(null);
        this.heading.setTag(null);
        this.body.setTag(null);
        this.subheading.setTag(null);
        this.value.setTag(null);
        this.caption.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 1 so the first pass applies every text and color.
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
        // True between an invalidateAll and the executeBindings pass that consumes it.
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
        // Title-style views (title, heading, subheading, caption) get the list_cell_title color,
        // the other text views get list_cell_text, and the button gets button_text.
        if ((dirtyFlags & 1) != 0) {
            TextBindings.setTextFromKey(this.button, Integer.valueOf(250010));
            TextBindings.setTextColorFromName(this.button, "button_text");
            TextBindings.setTextColorFromName(this.subtitle, "list_cell_text");
            TextBindings.setTextFromKey(this.subtitle, Integer.valueOf(250003));
            TextBindings.setTextFromKey(this.title, Integer.valueOf(250002));
            TextBindings.setTextColorFromName(this.title, "list_cell_title");
            TextBindings.setTextColorFromName(this.text, "list_cell_text");
            TextBindings.setTextFromKey(this.text, Integer.valueOf(250005));
            TextBindings.setTextColorFromName(this.heading, "list_cell_title");
            TextBindings.setTextFromKey(this.heading, Integer.valueOf(250004));
            TextBindings.setTextColorFromName(this.body, "list_cell_text");
            TextBindings.setTextFromKey(this.body, Integer.valueOf(250007));
            TextBindings.setTextColorFromName(this.subheading, "list_cell_title");
            TextBindings.setTextFromKey(this.subheading, Integer.valueOf(250006));
            TextBindings.setTextFromKey(this.value, Integer.valueOf(250009));
            TextBindings.setTextColorFromName(this.value, "list_cell_text");
            TextBindings.setTextColorFromName(this.caption, "list_cell_title");
            TextBindings.setTextFromKey(this.caption, Integer.valueOf(250008));
        }
    }

    static {
        sIncludes = null;
        SparseIntArray includedLayouts2 = new SparseIntArray();
        // Slots 10 to 12 come from ids. Two of the ids are in this app's resources, and the scroll
        // view's id comes from a library's R class, which matches only if the layout uses that
        // same id.
        sViewsWithIds = includedLayouts2;
        includedLayouts2.put(R.id.landing_header, 10);
        sViewsWithIds.put(com.facebook.R.id.scrollView, 11);
        sViewsWithIds.put(R.id.guideline, 12);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered.
        return false;
    }
}
