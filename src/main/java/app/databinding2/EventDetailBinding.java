/*
 * Binds an event detail screen: an event, its session, track and speaker lists, empty and loading
 * states, and a handler for the favorite and share buttons. Each setter stores the value in a
 * base-class field, sets one dirty bit, notifies observers and requests a rebind. executeBindings
 * takes and clears the bits under the object's lock, derives texts and lists from the event, then
 * writes only the views whose bits are set. The 0x80 bit, set by invalidateAll, also applies fixed
 * colors, text keys, images and click listeners. Clicks come back through onItemClick, which
 * forwards them to the handler.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.click.ItemClickListener;
import app.favorites.toggle.EventFavoriteToggle;

import com.allevan.android.goevent.goframework.binding.ButtonBindings;
import com.allevan.android.goevent.goframework.binding.ImageBindings;
import com.allevan.android.goevent.goframework.binding.RecyclerViewBindings;
import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.goframework.binding.ViewBindings;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.model.ActivityLink;
import com.allevan.android.goevent.goframework.model.Event2;

import java.util.List;

public class EventDetailBinding extends ContentListBinding implements ItemClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 0x01 event, 0x02 sessions, 0x04 favorite handler, 0x08 empty flag, 0x10 loading flag,
     * 0x20 tracks, 0x40 speakers, 0x80 full rebind.
     */
    private long mDirtyFlags = -1L;
    private final NestedScrollView scrollContainer;
    private final AppCompatTextView titleText;
    private final AppCompatImageView headerOverlay;
    private final AppCompatTextView locationText;
    private final AppCompatButton shareButton;
    private final AppCompatTextView priceText;
    private final AppCompatTextView timeText;
    private final AppCompatTextView descriptionText;
    private final AppCompatTextView subtitleText;
    /**
     * Attached to the icon in the full-rebind branch; its id 1 selects the favorite toggle case in
     * onItemClick.
     */
    private final View.OnClickListener clickListener;
    /**
     * Attached to the share button; its id 2 selects the event action case in onItemClick.
     */
    private final View.OnClickListener shareClickListener;

    public EventDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Nineteen slots, 0 to 18, all filled from the layout's binding tags, since no id map is
        // given.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private EventDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views passed here become inherited fields, which are untagged just below together
        // with this class's own views.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[17]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[15]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10]
                , (androidx.recyclerview.widget.RecyclerView) bindings[8]
                , (androidx.recyclerview.widget.RecyclerView) bindings[13]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
        this.descriptionTextView.setTag(null);
        this.icon.setTag(null);
        this.friendsRecycler.setTag(null);
        this.banner.setTag(null);
        this.listenRecycler.setTag(null);
        this.linksRecycler.setTag(null);
        this.scrollContainer = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollContainer.setTag(null);
        this.titleText = (androidx.appcompat.widget.AppCompatTextView) bindings[12];
        this.titleText.setTag(null);
        this.subtitleText = (androidx.appcompat.widget.AppCompatTextView) bindings[14];
        this.subtitleText.setTag(null);
        this.descriptionText = (androidx.appcompat.widget.AppCompatTextView) bindings[16];
        this.descriptionText.setTag(null);
        this.shareButton = (androidx.appcompat.widget.AppCompatButton) bindings[18];
        this.shareButton.setTag(null);
        this.headerOverlay = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.headerOverlay.setTag(null);
        this.locationText = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
        this.locationText.setTag(null);
        this.priceText = (androidx.appcompat.widget.AppCompatTextView) bindings[7];
        this.priceText.setTag(null);
        this.timeText = (androidx.appcompat.widget.AppCompatTextView) bindings[9];
        this.timeText.setTag(null);
        this.speakersRecycler.setTag(null);
        this.showsRecycler.setTag(null);
        this.tagsRecycler.setTag(null);
        this.emptyText.setTag(null);

        this.setRootTag(root);
        // listeners
        this.clickListener = new ItemClickListener(this, 1);
        this.shareClickListener = new ItemClickListener(this, 2);
        // Invalidate all
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
		boolean validated = true;
        // Each id maps to one setter and unknown ids return false. Id 7 stores the handler, which
        // only clicks use.
        if (21 == variableId) {
            setEvent((Event2) variable);
        } else if (23 == variableId) {
            setSessions((List) variable);
        } else if (7 == variableId) {
            setFavoriteToggle((EventFavoriteToggle) variable);
        } else if (39 == variableId) {
            setIsEmpty((Boolean) variable);
        } else if (35 == variableId) {
            setLoading((Boolean) variable);
        } else if (13 == variableId) {
            setTracks((List) variable);
        } else if (34 == variableId) {
            setSpeakers((List) variable);
        } else {
            validated = false;
        }
		return validated;
    }

    @Override
    public void setLoading(Boolean isLoading) {
        this.isLoading = isLoading;
        synchronized (this) {
            // The loading bit drives only the icon's visibility.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public void setIsEmpty(Boolean isEmpty) {
        this.isEmpty = isEmpty;
        synchronized (this) {
            // The empty bit drives only the share button's visibility.
            mDirtyFlags |= 0x08L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The variables are read once into locals, so this pass works from one snapshot even if a
        // setter runs meanwhile.
        Event2 event = this.event;
        List sessions = this.sessions;
        Boolean isEmpty = this.isEmpty;
        Boolean isLoading = this.isLoading;
        List tracks = this.tracks;
        List speakers = this.speakers;
        List<ActivityLink> links = null;
        List<ActivityLink> primaryLinks = null;
        boolean eventIsFavorite = false;
        List<TagManager.Tag> tags = null;
        String location = null;
        String eventTitle = null;
        String price = null;
        int shareButtonVisibility = 0;
        boolean isEmptyBoolean0 = false;
        boolean isLoadingBoolean0 = false;

        // Mask 0x81 is the event bit or the full-rebind bit. With a null event every derived local
        // keeps its null or false default, so the lists below are bound to null and the favorite
        // icon is given false.
        if ((dirtyFlags & 0x81L) != 0) {
            if (event != null) {
                links = event.getLinks();
                primaryLinks = event.getPrimaryLinks();
                location = event.getLocation();
                price = event.getPrice();
                tags = event.getTags();
                eventTitle = event.getTitle();
                eventIsFavorite = event.isFavorite();
            }
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // safeUnbox turns a null Boolean into false, so a null empty flag leaves the share
            // button visible; for example, setIsEmpty(null) sets 0x08 and ends with VISIBLE.
            isEmptyBoolean0 = ViewDataBinding.safeUnbox(isEmpty);
            if ((dirtyFlags & 0x88L) != 0) {
                if (isEmptyBoolean0) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // the share button is hidden while the event is empty
            shareButtonVisibility = isEmptyBoolean0 ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x90L) != 0) {
            isLoadingBoolean0 = ViewDataBinding.safeUnbox(isLoading);
        }

        // Fixed styling, text keys, the header overlay image and both click listeners are applied
        // only on a full rebind, because no setter sets bit 0x80.
        if ((dirtyFlags & 0x80L) != 0) {
            TextBindings.setTextColorFromName(this.descriptionTextView, "text");
            TextBindings.setLinkColor(this.descriptionTextView, "text_link");
            this.icon.setOnClickListener(this.clickListener);
            TextBindings.setTextFromKey(this.titleText, Integer.valueOf(51536));
            TextBindings.setTextColorFromName(this.titleText, "list_cell_text");
            TextBindings.setTextFromKey(this.subtitleText, Integer.valueOf(51522));
            TextBindings.setTextColorFromName(this.subtitleText, "list_cell_text");
            TextBindings.setTextFromKey(this.descriptionText, Integer.valueOf(51546));
            TextBindings.setTextColorFromName(this.descriptionText, "list_cell_text");
            this.shareButton.setOnClickListener(this.shareClickListener);
            ButtonBindings.setButtonColor(this.shareButton, "button_background");
            TextBindings.setTextFromKey(this.shareButton, Integer.valueOf(114));
            TextBindings.setTextColorFromName(this.shareButton, "button_text");
            TextBindings.setLeftDrawable(this.shareButton, "detail_button_share_android", "button_text");
            ImageBindings.setCachedImage(this.headerOverlay, "detail_header_overlay");
            TextBindings.setTextColorFromName(this.locationText, "list_cell_text");
            TextBindings.setTextColorFromName(this.priceText, "list_cell_text");
            TextBindings.setTextFromKey(this.timeText, Integer.valueOf(51521));
            TextBindings.setTextColorFromName(this.timeText, "list_cell_text");
            TextBindings.setTextColorFromName(this.emptyText, "overlay_text");
        }
        if ((dirtyFlags & 0x90L) != 0) {
            // Runs on the loading bit or a full rebind; a null loading flag is passed as false.
            this.icon.setVisibility(ViewBindings.visibilityFor(isLoadingBoolean0));
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // The favorite icon, banner, link and tag lists and the location, price and title
            // texts all come from the event, so one setEvent refreshes them together.
            ImageBindings.setDetailFavoriteIcon(this.icon, Boolean.valueOf(eventIsFavorite));
            ImageBindings.loadImage(this.banner, event);
            RecyclerViewBindings.bindList(this.listenRecycler, primaryLinks);
            RecyclerViewBindings.bindList(this.linksRecycler, links);
            // The subtitle and time labels follow the primary and full link lists through
            // setVisibleIfNotEmpty.
            ViewBindings.setVisibleIfNotEmpty(this.subtitleText, primaryLinks);
            TextBindings.setCopyrightText(this.locationText, location);
            TextBindings.setTextOrHide(this.priceText, price);
            ViewBindings.setVisibleIfNotEmpty(this.timeText, links);
            RecyclerViewBindings.bindList(this.tagsRecycler, tags);
            TextViewBindingAdapter.setText(this.emptyText, eventTitle);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            // Mask 0x82: the sessions list fills one recycler and sets the description label's
            // visibility.
            RecyclerViewBindings.bindList(this.friendsRecycler, sessions);
            ViewBindings.setVisibleIfNotEmpty(this.descriptionText, sessions);
        }
        // Mask 0xa0: tracks drive the title label's visibility and fill the shows recycler.
        if ((dirtyFlags & 0xa0L) != 0) {
            ViewBindings.setVisibleIfNotEmpty(this.titleText, tracks);
            RecyclerViewBindings.bindList(this.showsRecycler, tracks);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // Uses the visibility computed in the earlier branch under the same 0x88 mask, so it
            // always holds the computed value here.
            this.shareButton.setVisibility(shareButtonVisibility);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // Runs on the speakers bit or a full rebind.
            RecyclerViewBindings.bindList(this.speakersRecycler, speakers);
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
            // Assigns rather than ORs the bits, since 0x80 is part of every mask checked in
            // executeBindings and so covers every branch.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public void setEvent(Event2 event) {
        this.event = event;
        synchronized (this) {
            mDirtyFlags |= 0x01L;
        }
        notifyPropertyChanged(21);
        // Only bit 0x01 is set, so the next pass redoes the event-derived views and leaves the
        // lists from other setters alone.
        super.requestRebind();
    }

    @Override
    public void setSpeakers(List speakers) {
        this.speakers = speakers;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setTracks(List tracks) {
        this.tracks = tracks;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setSessions(List sessions) {
        this.sessions = sessions;
        synchronized (this) {
            mDirtyFlags |= 0x02L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setFavoriteToggle(EventFavoriteToggle favoriteToggle) {
        this.favoriteToggle = favoriteToggle;
        synchronized (this) {
            // No branch of executeBindings checks 0x04; the handler is read only when a click
            // arrives.
            mDirtyFlags |= 0x04L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int id, android.view.View view) {
        // Both cases do nothing while no handler is set. The current event, which may be null, is
        // passed as is.
        switch (id) {
            case 1: {
                Event2 event = this.event;
                EventFavoriteToggle favoriteToggle = this.favoriteToggle;
                boolean eventFilterJavaLangObjectNull = (favoriteToggle) != null;

                if (eventFilterJavaLangObjectNull) {
                    // Case 1 comes from the icon listener and toggles the favorite state through
                    // the handler, using the root view's context.
                    favoriteToggle.toggleEventFavorite(this.getRoot().getContext(), event);
                }
                break;
            }
            case 2: {
                Event2 event0 = this.event;
                EventFavoriteToggle eventFilter0 = this.favoriteToggle;
                boolean eventFilterJavaLangObjectNull = (eventFilter0) != null;

                if (eventFilterJavaLangObjectNull) {
                    // Case 2 comes from the share button listener and passes the event to the
                    // handler's action.
                    eventFilter0.onEventAction(this.getRoot().getContext(), event0);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so there is never a field
        // change to handle.
        return false;
    }
}
