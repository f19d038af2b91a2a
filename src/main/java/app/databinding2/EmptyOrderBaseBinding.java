/*
 * Holds the three views of an empty-order layout (an icon and two text views) as public final
 * fields so callers can reach them directly. The constructor passes the binding component, root
 * and observable field count to ViewDataBinding and then stores each view it is given.
 */
package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class EmptyOrderBaseBinding extends ViewDataBinding {

    public final AppCompatImageView mIconView;
    public final AppCompatTextView mTitleView;
    public final AppCompatTextView mSubtitleView;

    protected EmptyOrderBaseBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final androidx.appcompat.widget.AppCompatImageView mIconView
            , final androidx.appcompat.widget.AppCompatTextView mTitleView
            , final androidx.appcompat.widget.AppCompatTextView mSubtitleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.mIconView = mIconView;
        this.mTitleView = mTitleView;
        this.mSubtitleView = mSubtitleView;
    }

}
