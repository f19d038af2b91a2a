/*
 * Binds an order status layout to a nullable error flag. setErrorState stores the flag, sets bit
 * 0x1 and requests a rebind, and invalidateAll sets bit 0x2. In executeBindings the flag chooses
 * one of two text keys each for the status, detail and time views, and one of two drawables for
 * the icon. Bit 0x2 alone sets the fixed title and subtitle keys, and a null flag is treated as
 * false.
 */
package app.databinding2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OrderStatusBinding extends OrderStatusBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The guideline and the support layout carry no binding expressions, so they are found by
        // id and placed at slots 7 and 8; slots 0 to 6 hold the tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.allevan.signalfestival.R.id.guideline, 7);
        sViewsWithIds.put(com.allevan.signalfestival.R.id.support_layout, 8);
    }

    private long mDirtyFlags = -1L;

    public OrderStatusBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final android.view.View root) {
        // Nine slots: mStartLayout at 0, the icon at 1, status at 2, detail at 3, the time view at
        // 4, title at 5 and subtitle at 6, plus 7 and 8 from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private OrderStatusBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[1]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (android.widget.TextView) bindings[4]
        );
        // Tags are cleared only on views taken from tagged slots; mEndLayout, found by id, is not
        // touched.
        this.mTitleView.setTag(null);
        this.mSubtitleView.setTag(null);
        this.mStatusView.setTag(null);
        this.mIconView.setTag(null);
        this.mDetailView.setTag(null);
        this.mStartLayout.setTag(null);
        this.mTimeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit; it also falls inside mask 0x3, so a full refresh
            // recomputes the flag-driven content as well as the fixed texts.
            mDirtyFlags = 0x2L;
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
        if (38 == variableId) {
            setErrorState((java.lang.Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setErrorState(@Nullable java.lang.Boolean ErrorState) {
        this.mErrorState = ErrorState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // A setErrorState call that lands during this pass sets its bit after the snapshot, so it
        // is picked up by the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int orderingOrderInfoTime = 0;
        android.graphics.drawable.Drawable androidXMediaMediaPlayerMRDrawableNotificationIconBackground = null;
        int orderingOrderInfoDetail = 0;
        java.lang.Boolean errorState = mErrorState;
        boolean errorStateJavaLangObjectNull = false;
        int orderingOrderInfoStatus = 0;

        if ((dirtyFlags & 0x3L) != 0) {



            if((dirtyFlags & 0x3L) != 0) {

                // safeUnbox turns a null flag into false, so null and false pick the same content.
                // Example: a null errorState gives false, so the status key is 250048, the detail
                // key 250049 and the time key 250055, and the icon is ordering_order_failed_icon.
                errorStateJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(errorState);
                if((dirtyFlags & 0x3L) != 0) {
                    if(errorStateJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                    }
                }
            }


            orderingOrderInfoTime = errorStateJavaLangObjectNull ? 250047 : 250055;
            // The drawable is resolved against the icon view's resources; true picks
            // ordering_order_error_icon.
            androidXMediaMediaPlayerMRDrawableNotificationIconBackground = androidx.databinding.ViewDataBinding.getDrawableFromResource(this.mIconView, errorStateJavaLangObjectNull ? com.allevan.signalfestival.R.drawable.ordering_order_error_icon : com.allevan.signalfestival.R.drawable.ordering_order_failed_icon);
            orderingOrderInfoDetail = errorStateJavaLangObjectNull ? 250046 : 250049;
            orderingOrderInfoStatus = errorStateJavaLangObjectNull ? 250045 : 250048;
        }
        // Only a full refresh sets these two fixed keys; a later setErrorState alone leaves them
        // as they are.
        if ((dirtyFlags & 0x2L) != 0) {
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mTitleView, java.lang.Integer.valueOf(250034));
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mSubtitleView, java.lang.Integer.valueOf(250054));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mStatusView, java.lang.Integer.valueOf(orderingOrderInfoStatus));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mIconView, androidXMediaMediaPlayerMRDrawableNotificationIconBackground);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mDetailView, java.lang.Integer.valueOf(orderingOrderInfoDetail));
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextFromKey(this.mTimeView, java.lang.Integer.valueOf(orderingOrderInfoTime));
        }
    }
}
