/*
 * Binds the tickets screen layout to its views. The public constructor maps the view tree into a
 * ten-slot array, and the private constructor passes the typed views to OnboardingBinding3 as its
 * fields. A single dirty bit drives rebinding: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it and applies fixed text keys to the skip button and title and a cached
 * image to the page image. No variables or observable fields feed these bindings, so every bind
 * writes the same content.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;
import com.allevan.android.goevent.goframework.binding.ImageBindings;
import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.signalfestival.R;

public class TicketsFragmentBinding extends OnboardingBinding3 {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Maps layout view ids to array slots 4 to 9; slots 0 to 3 hold the root and the views found
     * by their tags.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.loadingPanel, 4);
        VIEWS_WITH_IDS.put(R.id.tickets_layout, 5);
        VIEWS_WITH_IDS.put(R.id.tickets_pager, 6);
        VIEWS_WITH_IDS.put(R.id.ticket_page_indicator, 7);
        VIEWS_WITH_IDS.put(R.id.empty_tickets_layout, 8);
        VIEWS_WITH_IDS.put(R.id.my_account_link, 9);
    }

    private final FrameLayout mRoot;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public TicketsFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, INCLUDES, VIEWS_WITH_IDS));
    }

    private TicketsFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[8]
                , (ProgressBar) bindings[4]
                , (Button) bindings[1]
                , (Button) bindings[9]
                , (TextView) bindings[3]
                , (ImageView) bindings[2]
                , (DotPageIndicatorView) bindings[7]
                , (ConstraintLayout) bindings[5]
                , (ViewPager2) bindings[6]
        );
        // Clears the tags of the root and of the views in slots 1 to 3 once they are mapped, then
        // setRootTag links the root to this binding.
        this.skipButton.setTag(null);
        this.mRoot = (FrameLayout) bindings[0];
        this.mRoot.setTag(null);
        this.titleView.setTag(null);
        this.pageImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so an invalidateAll that arrives during
        // a bind sets a fresh bit and is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            TextBindings.setTextFromKey(this.skipButton, (java.lang.Integer) 800103);
            TextBindings.setTextFromKey(this.titleView, (java.lang.Integer) 800100);
            ImageBindings.setCachedImage(this.pageImage, "ticket_icon");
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
