/*
 * Binds a Show to a session row. The Show's linked object supplies the image and title, the Show
 * itself supplies the date-range subtitle, and a click on the row passes the linked object to a
 * favorites toggle listener. Bit 0x1 marks a new listener, 0x2 a new session and 0x4 a full bind.
 * The setters set these bits under the object's lock and request a rebind, and executeBindings
 * takes and clears them. The listener drives no view and is read only at click time.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.click.ItemClickListener;

import com.allevan.android.goevent.goframework.binding.ImageBindings;
import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.goframework.model.Schedulable;
import com.allevan.android.goevent.goframework.model.Show;

public class SessionCellBindingImpl extends SessionCellBinding implements ItemClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout container;
    private final ImageView image;
    private final TextView title;
    /**
     * The views are kept privately here because the base class declares none. All four come from
     * layout tags in slots 0 to 3.
     */
    private final TextView widgetScheduleItemSubtitleSubtitle;
    // listeners
    private final View.OnClickListener mCallback1;

    public SessionCellBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SessionCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.image = (ImageView) bindings[1];
        this.image.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.widgetScheduleItemSubtitleSubtitle = (TextView) bindings[3];
        this.widgetScheduleItemSubtitleSubtitle.setTag(null);
        setRootTag(root);
        // listeners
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
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (7 == variableId) {
                setListener((app.favorites.toggle.ItemClickListener) variable);
            }
        else if (8 == variableId) {
                setSession((Show) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Show session = this.session;
        Schedulable sessionGetLinkedObject = null;
        java.lang.String titleGetTitle = null;

        // 0x6 is 0x4 | 0x2. A null session or a null linked object leaves the title null, and the
        // image binding then receives a null linked object.
        if((dirtyFlags & 0x6L) != 0) {

                if (session != null) {
                    // read session.linkedObject
                    sessionGetLinkedObject = session.getLinkedObject();
                }


                if (sessionGetLinkedObject != null) {
                    // read session.linkedObject.title
                    titleGetTitle = sessionGetLinkedObject.getTitle();
                }
        }
        // The click listener and text colors don't depend on the session, so only a full bind
        // applies them.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
            TextBindings.setTextColorFromName(this.title, "list_cell_title");
            TextBindings.setTextColorFromName(this.widgetScheduleItemSubtitleSubtitle, "list_cell_text");
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ImageBindings.loadImageFit(this.image, sessionGetLinkedObject);
            TextViewBindingAdapter.setText(this.title, titleGetTitle);
            // The subtitle gets the whole Show, which may be null; the cast gives the null third
            // argument the Boolean type for this setDateRange call.
            TextBindings.setDateRange(this.widgetScheduleItemSubtitleSubtitle, session, (Boolean) null);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, View view) {
        app.favorites.toggle.ItemClickListener handler = this.listener;
        Show session = this.session;

        // A listener and a session are both required, but the linked object is passed on without a
        // null check.
        if (handler != null && session != null) {
            // read session.linkedObject
            handler.onToggle(session.getLinkedObject());
        }
    }
    public void setListener(app.favorites.toggle.ItemClickListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 7 matches the branch in setVariable that routes to this setter.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setSession(Show Session) {
        this.session = Session;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
}
