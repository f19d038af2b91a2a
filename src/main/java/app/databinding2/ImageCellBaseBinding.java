/*
 * Holds the views of an image cell layout as public final fields: a root linear layout, a content
 * layout, two side icons, a label and an arrow icon. It also declares two protected model fields
 * for subclasses to fill. The constructor forwards the binding component, root and field count to
 * ViewDataBinding and stores each view.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageCellBaseBinding extends ViewDataBinding {

    public final LinearLayout mRootLayout;
    public final RelativeLayout mContentLayout;
    public final ImageView mLeftIcon;
    public final ImageView mRightIcon;
    public final TextView mLabelView;
    public final ImageView mArrowIcon;

    /**
     * Neither model field is assigned here; both stay null until a subclass sets them.
     */
    protected app.favorites.toggle.ItemActionHandler mCellModel;
    protected com.allevan.android.goevent.goframework.model.ActivityLink mItemModel;

    protected ImageCellBaseBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final android.widget.LinearLayout root2
            , final android.widget.RelativeLayout mContentLayout
            , final android.widget.ImageView mLeftIcon
            , final android.widget.ImageView mRightIcon
            , final android.widget.TextView mLabel
            , final android.widget.ImageView mArrowIcon
    ) {
        super(bindingComponent, root, localFieldCount);
        this.mRootLayout = root2;
        this.mContentLayout = mContentLayout;
        this.mLeftIcon = mLeftIcon;
        this.mRightIcon = mRightIcon;
        this.mLabelView = mLabel;
        this.mArrowIcon = mArrowIcon;
    }
}
