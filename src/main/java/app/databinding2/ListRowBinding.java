/*
 * Binds a show row: the image and title come from the show's linked object, the description is a
 * date range from the show, and the value text is the venue title. A row click forwards the linked
 * object to a SchedulableClickListener. Setters set bits in dirtyFlags and request a rebind.
 * executeBindings snapshots and clears those bits, re-reads the show on bit 0x4 or 0x8, and
 * attaches the click handler and named text colors only on a full rebind (0x8). Bit 0x2 updates no
 * view; onItemClick reads the listener and show fields when the click arrives.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.ui.click.ItemClickListener;

public class ListRowBinding extends ListRowBaseBinding implements ItemClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    private final ImageView imageView;
    private final TextView titleText;
    private final TextView descriptionText;
    private final TextView valueText;
    // listeners
    private final View.OnClickListener clickListener;

    // pending change bits: 0x2 listener, 0x4 item, 0x8 full rebind
    private long dirtyFlags = -1;
    public ListRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.descriptionText = (TextView) bindings[3];
        this.descriptionText.setTag(null);
        this.valueText = (TextView) bindings[4];
        this.valueText.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ItemClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 35, 7 and 8 go to their setters. Any other id returns false, so the caller knows the
        // variable does not belong to this layout.
        if (35 == variableId) {
            setEnabled((java.lang.Boolean) variable);
        }
        else if (7 == variableId) {
            setListener((app.favorites.toggle.SchedulableClickListener) variable);
        }
        else if (8 == variableId) {
            setItem((com.allevan.android.goevent.goframework.model.Show) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    public void setEnabled(java.lang.Boolean Enabled) {
    }
    public void setListener(app.favorites.toggle.SchedulableClickListener Listener) {
        // No view reads the listener, so bit 0x2 only causes a pass that changes nothing; clicks
        // pick up the new value directly from the field.
        this.listener = Listener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setItem(com.allevan.android.goevent.goframework.model.Show Item) {
        this.show = Item;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemVenueTitle = null;
        com.allevan.android.goevent.goframework.model.Show Item = show;
        java.lang.String itemLinkedObjectTitle = null;
        com.allevan.android.goevent.goframework.model.Venue itemVenue = null;
        com.allevan.android.goevent.goframework.model.Schedulable itemLinkedObject = null;

        // 0xc is 0x4 (item) | 0x8 (full rebind). Example: the constructor leaves 0x8, and a
        // setItem before the first frame makes it 0xc, so a single pass runs both this block and
        // the full-rebind block.
        if ((dirtyFlags & 0xcL) != 0) {



                if (Item != null) {
                    // read item.linkedObject
                    itemLinkedObject = Item.getLinkedObject();
                    // read item.venue
                    itemVenue = Item.getVenue();
                }


                // Each level is null-checked, so a show without a linked object or venue yields
                // null texts rather than an exception.
                if (itemLinkedObject != null) {
                    // read item.linkedObject.title
                    itemLinkedObjectTitle = itemLinkedObject.getTitle();
                }
                if (itemVenue != null) {
                    // read item.venue.title
                    itemVenueTitle = itemVenue.getTitle();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.rootLayout.setOnClickListener(clickListener);
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.titleText, "list_cell_title");
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.descriptionText, "list_cell_text");
            com.allevan.android.goevent.goframework.binding.TextBindings.setTextColorFromName(this.valueText, "list_cell_text");
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.allevan.android.goevent.goframework.binding.ImageBindings.loadImageFit(this.imageView, itemLinkedObject);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemLinkedObjectTitle);
            // Receives the show itself, which may be null, rather than a value read from it.
            com.allevan.android.goevent.goframework.binding.TextBindings.setDateRange(this.descriptionText, Item, false);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, itemVenueTitle);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int _position, final android.view.View _view) {
        // The fields are read at click time. The click is dropped unless both listener and show
        // are non-null, and the linked object passed on may itself be null.
        final app.favorites.toggle.SchedulableClickListener currentListener = listener;
        final com.allevan.android.goevent.goframework.model.Show currentShow = show;
        boolean listenerSet = false;
        boolean showSet = false;


        listenerSet = (currentListener) != (null);
        showSet = (currentShow) != (null);

        if (listenerSet) {
            if (showSet) {
                // listener.onItemClick(item.linkedObject)
                currentListener.onItemClick(currentShow.getLinkedObject());
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (zero local fields), so there is never a field
        // change to react to.
        return false;
    }
}
