/*
 * Wraps the onboarding screen layout without any data. It maps five views and exposes the root
 * ConstraintLayout through the base class. Its only state is one pending flag, which invalidateAll
 * sets and executeBindings clears, so a binding pass never writes to a view.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;
import com.allevan.signalfestival.R;

/**
 * Binding class for the onboarding screen.
 */
public class OnboardingBinding extends OnboardingBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slots 1 to 4 of the five-entry array hold the footer, logo, pager and page indicator; slot 0
     * is the root layout.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.onboarding_footer, 1);
        VIEW_IDS.put(R.id.onboarding_logo, 2);
        VIEW_IDS.put(R.id.onboarding_pager, 3);
        VIEW_IDS.put(R.id.onboarding_page_indicator, 4);
    }

    /**
     * This field is to store the state of the different properties at the time of the binding.
     */
    private long dirtyFlags;

    public OnboardingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS));
    }

    private OnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the indicator before the pager, so slots 4 and 3 are passed
        // in that order.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[2], (DotPageIndicatorView) bindings[4], (FrameLayout) bindings[3]);

        // Overwritten by invalidateAll below, which leaves only 0x01.
        this.dirtyFlags = -1;

        this.root.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean returnValue = true;

        return returnValue;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only clears the flag that hasPendingBindings reports.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x01;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
