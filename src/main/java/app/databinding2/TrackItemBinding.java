/*
 * Concrete binding on top of ImageCellBaseBinding for a row bound to an ActivityLink and an
 * ItemActionHandler. The setters store each value in the base's fields and set a dirty bit.
 * executeBindings applies fixed colours, images and the click listener on a full bind, and the
 * link's title, subtitle and intent whenever the link or everything changed. The handler never
 * reaches a view: onItemClick reads it when the content layout is tapped and forwards the current
 * link to it.
 */
package app.databinding2;

import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.click.ItemClickListener;

public class TrackItemBinding extends ImageCellBaseBinding implements ItemClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Built once in the constructor with this binding as its ClickCallback and id 1, and attached
     * to mContentLayout only during a full bind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // 0x1L: track changed, 0x2L: handler changed, 0x4L: all views need binding
    private long mDirtyFlags = -1L;

    public TrackItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * mapBindings filled six slots, 0 to 5, and each is cast here in the base constructor's
     * parameter order.
     */
    private TrackItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            );
        this.mRootLayout.setTag(null);
        this.mContentLayout.setTag(null);
        this.mLeftIcon.setTag(null);
        this.mRightIcon.setTag(null);
        this.mLabelView.setTag(null);
        this.mArrowIcon.setTag(null);
        setRootTag(root);
        // The listener is created before invalidateAll, so it exists by the time any binding pass
        // attaches it.
        mCallback1 = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 6 sets the track and id 7 the handler; other ids return false. A value of the wrong
        // type throws ClassCastException from the cast.
        if (6 == variableId) {
            setTrack((com.allevan.android.goevent.goframework.model.ActivityLink) variable);
        }
        else if (7 == variableId) {
            setPlaybackHandler((app.favorites.toggle.ItemActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTrack(@Nullable com.allevan.android.goevent.goframework.model.ActivityLink Track) {
        this.mItemModel = Track;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Only bit 0x2 changes here, and no mask in executeBindings tests it. A new handler on its own
     * therefore marks the binding pending without updating any view, and takes effect at the next
     * click.
     */
    public void setPlaybackHandler(@Nullable app.favorites.toggle.ItemActionHandler PlaybackHandler) {
        this.mCellModel = PlaybackHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.allevan.android.goevent.goframework.model.ActivityLink track = mItemModel;
        java.lang.String trackTitle = null;
        java.lang.String trackSubtitle = null;
        Intent trackIntent = null;

        // Mask 0x5 is track-changed or full-bind. For example, flags 0x1 after setTrack read all
        // three values, while 0x2 alone reads nothing. A null track leaves all three null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (track != null) {
                    // read track.title
                    trackTitle = track.getTitle();
                    // read track.subtitle
                    trackSubtitle = track.getSubtitle();
                    // read track.intent
                    trackIntent = track.getIntent();
                }
        }
        // Styling and the click listener depend on no variable, so they are applied only on a full
        // bind.
        if ((dirtyFlags & 0x4L) != 0) {

            com.allevan.android.goevent.goframework.binding.ViewBindings.setBackgroundColorFromName(this.mRootLayout, "white");
            this.mContentLayout.setOnClickListener(mCallback1);
            com.allevan.android.goevent.goframework.binding.ImageBindings.loadImageUrl(this.mLeftIcon, "deezer_icon_black");
            com.allevan.android.goevent.goframework.binding.ViewBindings.setBackgroundColorFromName(this.mLeftIcon, "white");
            com.allevan.android.goevent.goframework.binding.ViewBindings.setBackgroundColorFromName(this.mLabelView, "white");
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.mLabelView, "black");
            com.allevan.android.goevent.goframework.binding.ImageBindings.loadImageUrl(this.mArrowIcon, "audioplayer_album_play_button");
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.allevan.android.goevent.goframework.binding.ImageBindings.playPreviewInto(this.mRightIcon, trackTitle, "detail_album_placeholder");
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mLabelView, trackSubtitle);
            com.allevan.android.goevent.goframework.binding.ViewBindings.setVisibleIfNotNull(this.mArrowIcon, trackIntent);
        }
    }

    /**
     * The num argument and the clicked view are ignored. Fields are read into locals first so that
     * the null check and the call see the same handler.
     */
    @Override
    public final void onItemClick(int num, View callbackArg_0) {
        // localize variables for thread safety
        // cellModel != null
        boolean cellModelJavaLangObjectNull = false;
        // item
        com.allevan.android.goevent.goframework.model.ActivityLink item = mItemModel;
        // cellModel
        app.favorites.toggle.ItemActionHandler cellModel = mCellModel;



        cellModelJavaLangObjectNull = (cellModel) != (null);
        // With no handler the click does nothing. item may still be null and is passed as it is,
        // together with the root view's context.
        if (cellModelJavaLangObjectNull) {




            cellModel.handleItemClick(getRoot().getContext(), item);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
