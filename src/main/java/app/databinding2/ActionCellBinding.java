/*
 * Binds a show list cell. Six setters each store a value in a field inherited from the base
 * binding and set one dirty bit, and executeBindings later pushes the selected flag and the show's
 * price, links, tags, venue and dates onto the views. Four ItemClickListener instances route taps
 * back to onItemClick with ids 1 to 4, which pass them, together with the current show, to the
 * favorite handler or the show-action handler. Colors, localized button texts and click listeners
 * are applied only on a full rebind after invalidateAll. Dirty bits are read and cleared under the
 * instance lock, so a setter that runs during a rebind is not lost.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.click.ItemClickListener;
import app.favorites.toggle.FavoriteHandler;
import app.favorites.toggle.ShowActionHandler;

import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.goframework.binding.ButtonBindings;
import com.allevan.android.goevent.goframework.binding.ImageBindings;
import com.allevan.android.goevent.goframework.binding.RecyclerViewBindings;
import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.goframework.binding.ViewBindings;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.model.Show;
import com.allevan.android.goevent.goframework.model.Venue;

import java.util.List;

public class ActionCellBinding extends app.databinding.DetailBaseBinding implements ItemClickListener.ClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Pending-change bits: 1 item, 2 label, 4 selected, 8 count, 16 callback, 32 product, 64 full
     * rebind. Only bits 4, 32 and 64 drive view updates. The other bits just mark the binding as
     * pending, because those values are read only when a click happens.
     */
    private long mDirtyFlags;

    @NonNull
    private final LinearLayout container;

    /**
     * All four click listeners are created once in the constructor and attached only on a full
     * rebind. Each one carries the id that onItemClick switches on.
     */
    @NonNull
    private final View.OnClickListener onActionClick;

    @NonNull
    private final AppCompatButton actionButton2;

    @NonNull
    private final View.OnClickListener onEditClick;

    @NonNull
    private final View.OnClickListener onRemoveClick;

    @NonNull
    private final View.OnClickListener onMoveClick;

    @NonNull
    private final TextView titleView;

    public ActionCellBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten views are resolved. With no include table and no id table, every view is found
        // through its binding tag, and the array index decides which field each view ends up in.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActionCellBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices 2 to 5 and 7 to 9 become views of the base class, while indices 0, 1 and 6 are
        // kept in this class's own fields below.
        super(bindingComponent, root, 0, (ImageView) bindings[9], (AppCompatButton) bindings[8], (TextView) bindings[5], (RecyclerView) bindings[4], (AppCompatButton) bindings[7], (TextView) bindings[2], (TextView) bindings[3]);
        this.mDirtyFlags = -1L;
        // Each view's lookup tag is cleared once the view has been captured.
        this.cover.setTag(null);
        this.playButton.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.actionButton2 = (AppCompatButton) bindings[6];
        this.actionButton2.setTag(null);
        this.titleText.setTag(null);
        this.tagsRecycler.setTag(null);
        this.actionButton.setTag(null);
        this.subtitleText.setTag(null);
        this.durationText.setTag(null);
        setRootTag(root);
        // These ids must match the branches in onItemClick, as wired in executeBindings: 1 is the
        // venue button, 2 the ticket button, 3 the livestream button and 4 the cover image.
        this.onRemoveClick = new ItemClickListener(this, 4);
        this.onEditClick = new ItemClickListener(this, 2);
        this.onMoveClick = new ItemClickListener(this, 3);
        this.onActionClick = new ItemClickListener(this, 1);
        // invalidateAll replaces the all-ones value with 64 alone. Because 64 falls inside both
        // masks 0x44 and 0x60, the first rebind runs the setup block and both value sections.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean z;
        synchronized (this) {
            // True while a setter or invalidateAll has marked a change that executeBindings has
            // not yet consumed.
            z = this.mDirtyFlags != 0;
        }
        return z;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (7 == variableId) {
            setItem((ShowActionHandler) variable);
        } else if (40 == variableId) {
            setLabel((String) variable);
        } else if (35 == variableId) {
            setSelected((Boolean) variable);
        } else if (24 == variableId) {
            setCount((Integer) variable);
        } else if (28 == variableId) {
            setCallback((FavoriteHandler) variable);
        } else if (8 == variableId) {
            setProduct((Show) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ShowActionHandler item) {
        // The field is written before the bit is set and outside the lock. notifyPropertyChanged
        // then reports the variable id to observers, and requestRebind schedules executeBindings.
        this.trackItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setSelected(@Nullable Boolean selected) {
        this.enabled = selected;
        synchronized (this) {
            // Bit 4 falls inside mask 0x44, so this change re-runs only the cover visibility
            // binding.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    public void setLabel(@Nullable String label) {
        this.title = label;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    public void setCount(@Nullable Integer count) {
        this.count = count;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    public void setCallback(@Nullable FavoriteHandler callback) {
        this.albumItem = callback;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    public void setProduct(@Nullable Show product) {
        this.detail = product;
        synchronized (this) {
            // Bit 32 falls inside mask 0x60, so this change re-runs every product-driven binding.
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags in one locked step means a setter that runs after this
            // point sets a fresh bit and causes another pass, instead of having its bit wiped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Boolean selected = this.enabled;
        Show product = this.detail;
        boolean favorite = false;
        // Example: after only setSelected, dirtyFlags is 4, so selectedFlags is 4 and productFlags
        // is 0, and only the cover visibility changes. A null selected unboxes to false.
        long selectedFlags = 0x44L & dirtyFlags;
        boolean visible = selectedFlags != 0L ? ViewDataBinding.safeUnbox(selected) : false;
        long productFlags = 0x60L & dirtyFlags;
        String livestreamUrl;
        List<TagManager.Tag> tags;
        Venue venue;
        String ticketLink;
        String price;
        String venueTitle;
        if (productFlags != 0L) {
            // A null product still reaches this point, so every product-driven view below is reset
            // with nulls, and favorite keeps its initial false.
            if (product != null) {
                price = product.getPrice();
                ticketLink = product.getTicketLink();
                favorite = product.getFavorite();
                livestreamUrl = product.getLivestreamUrl();
                tags = product.getTags();
                venue = product.getVenue();
            } else {
                price = null;
                ticketLink = null;
                livestreamUrl = null;
                tags = null;
                venue = null;
            }
            if (venue != null) {
                venueTitle = venue.getTitle();
            } else {
                venueTitle = null;
            }
        } else {
            // These nulls are never bound, because the product section below is skipped under the
            // same mask.
            venueTitle = null;
            price = null;
            livestreamUrl = null;
            tags = null;
            venue = null;
            ticketLink = null;
        }
        // Bit 0x40 is only set by invalidateAll(), so the static setup runs once per full rebind
        if ((dirtyFlags & 0x40L) != 0L) {
            this.cover.setOnClickListener(this.onRemoveClick);
            this.playButton.setOnClickListener(this.onMoveClick);
            ButtonBindings.setButtonColor(this.playButton, "button_background");
            TextBindings.setTextFromKey(this.playButton, Integer.valueOf(51537));
            TextBindings.setTextColorFromName(this.playButton, "button_text");
            TextBindings.setTextColorFromName(this.titleView, "list_cell_title");
            this.actionButton2.setOnClickListener(this.onActionClick);
            ButtonBindings.setButtonColor(this.actionButton2, "button_background");
            TextBindings.setTextFromKey(this.actionButton2, Integer.valueOf(51540));
            TextBindings.setTextColorFromName(this.actionButton2, "button_text");
            TextBindings.setTextColorFromName(this.titleText, "list_cell_title");
            this.actionButton.setOnClickListener(this.onEditClick);
            ButtonBindings.setButtonColor(this.actionButton, "button_background");
            TextBindings.setTextFromKey(this.actionButton, Integer.valueOf(51535));
            TextBindings.setTextColorFromName(this.actionButton, "button_text");
            TextBindings.setTextColorFromName(this.subtitleText, "list_cell_title");
            TextBindings.setTextColorFromName(this.durationText, "list_cell_title");
        }
        if (selectedFlags != 0L) {
            // Shown when selected is true, otherwise hidden through the visibility mapping in
            // ViewBindings.
            this.cover.setVisibility(ViewBindings.visibilityFor(visible));
        }
        // venueTitle feeds both actionButton2's description and durationText, and the venue itself
        // drives actionButton2's visibility.
        if (productFlags != 0L) {
            ImageBindings.setFavoriteCellIcon(this.cover, Boolean.valueOf(favorite));
            ButtonBindings.setLinkVisibility(this.playButton, livestreamUrl);
            TextBindings.setFormattedDate(this.titleView, product, (DateFormatter.DatePattern) null);
            TextBindings.setDescriptionWithPrefix(this.actionButton2, venueTitle);
            ButtonBindings.setVisibilityForRecord(this.actionButton2, venue);
            TextBindings.setTextOrHide(this.titleText, price);
            RecyclerViewBindings.bindList(this.tagsRecycler, tags);
            ButtonBindings.setLinkVisibility(this.actionButton, ticketLink);
            TextBindings.setDate(this.subtitleText, product);
            TextBindings.setTextOrHide(this.durationText, venueTitle);
        }
    }

    @Override
    public final void onItemClick(int callbackId, @Nullable View v) {
        if (callbackId == 1) {
            FavoriteHandler favoriteHandler = this.albumItem;
            Show show = this.detail;
            // Ids 1 to 3 need both the handler and the show; without either one, the tap is
            // ignored.
            if (favoriteHandler != null && show != null) {
                Venue venue = show.getVenue();
                // The venue is passed on as the show returns it, even if that is null.
                favoriteHandler.onVenueClick(getRoot().getContext(), venue);
            }
        } else if (callbackId == 2) {
            ShowActionHandler handler = this.trackItem;
            Show show = this.detail;
            if (handler != null && show != null) {
                String ticketLink = show.getTicketLink();
                handler.openTicketLink(getRoot().getContext(), ticketLink);
            }
        } else if (callbackId == 3) {
            ShowActionHandler handler = this.trackItem;
            Show show = this.detail;
            if (handler != null && show != null) {
                String livestreamUrl = show.getLivestreamUrl();
                handler.openLivestream(getRoot().getContext(), livestreamUrl);
            }
        } else if (callbackId == 4) {
            String title2 = this.title;
            Integer count = this.count;
            ShowActionHandler handler = this.trackItem;
            Show show = this.detail;
            // Only the handler is required here. Show, count and label may be null and are passed
            // on unchanged.
            if (handler != null) {
                handler.onShowClick(getRoot().getContext(), show, count, title2);
            }
        }
    }

    static {
        // Both tables stay null, so mapBindings relies on binding tags alone.
        ViewDataBinding.IncludedLayouts includedLayouts = null;
        SparseIntArray sparseIntArray = null;
        sIncludes = includedLayouts;
        sViewsWithIds = sparseIntArray;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
