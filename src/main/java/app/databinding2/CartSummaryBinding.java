/*
 * Binds a cart summary layout whose only bound content is a title text looked up by a fixed key.
 * The constructor maps the layout's views into slots, hands most of them to the TitleBinding base
 * and calls invalidateAll. requestRebind then leads to executeBindings, which reads and clears the
 * dirty flags under the object's lock. Setting the items variable marks nothing dirty, so only
 * invalidateAll brings the title text back.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.signalfestival.R;

import java.util.List;

public class CartSummaryBinding extends TitleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Maps view resource ids to binding slots 2 to 5; slots 0 and 1 are filled from the
        // layout's binding tags by mapBindings.
        sViewsWithIds.put(R.id.ordering_fragment_container, 2);
        sViewsWithIds.put(R.id.view_cart_layout, 3);
        sViewsWithIds.put(R.id.cart_price_textview, 4);
        sViewsWithIds.put(R.id.item_quantity_textview, 5);
    }

    /**
     * Bit 0x02 means a full rebind. The -1 start value is replaced by invalidateAll in the
     * constructor before any binding runs.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout cartLayout;

    public CartSummaryBinding(DataBindingComponent bindingComponent, View root) {
        // The array holds six slots, indexes 0 to 5, which matches the highest id slot in the map
        // above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CartSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (android.widget.FrameLayout) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.cartLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.cartLayout.setTag(null);
        this.title.setTag(null);

        this.setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
		boolean validated = true;
        // Variable id 22 is the items list; any other id returns false so the caller knows it was
        // not handled.
        if (22 == variableId) {
			setItems((List) variable);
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

        if ((dirtyFlags & 0x02L) != 0) {
            TextBindings.setTextFromKey(this.title, Integer.valueOf(250038));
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
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    public void setItems(List items) {
        // the items are not bound to any view
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
