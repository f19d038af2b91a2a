/*
 * Binds a venue detail screen: a venue, a separate tags list, a favorite flag and a handler for
 * the book button. Setters store values in base-class fields, set one dirty bit, notify observers
 * and request a rebind. executeBindings takes and clears the bits under the object's lock and
 * writes only the matching views. The 0x10 bit from invalidateAll also applies fixed colors, text
 * keys, the overlay image and the click listener. A book-button click reaches onItemClick, which
 * asks the handler to toggle the venue's favorite state.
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
import app.favorites.toggle.FavoriteHandler;

import com.allevan.android.goevent.goframework.binding.ButtonBindings;
import com.allevan.android.goevent.goframework.binding.ImageBindings;
import com.allevan.android.goevent.goframework.binding.RatingViews;
import com.allevan.android.goevent.goframework.binding.RecyclerViewBindings;
import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.goframework.binding.ViewBindings;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.model.ActivityLink;
import com.allevan.android.goevent.goframework.model.Venue;
import com.allevan.android.goevent.goframework.widget.RatingView;
import com.allevan.android.goevent.goframework.widget.detail.itemview.GORateItemView;

import java.util.List;

public class RatingDetailBinding extends ListItemBinding implements ItemClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 0x01 venue, 0x02 tags list, 0x04 handler, 0x08 favorite flag, 0x10 full rebind.
     */
    private long mDirtyFlags = -1L;
    private final NestedScrollView scrollContainer;
    private final AppCompatTextView titleText;
    private final GORateItemView rateItem;
    private final AppCompatTextView timeText;
    private final AppCompatButton bookButton;
    private final AppCompatTextView overlayText;
    private final AppCompatTextView subtitleText;
    private final AppCompatTextView dateText;
    private final RatingView ratingView;
    private final AppCompatImageView headerOverlay;
    /**
     * The only listener, set on the book button; onItemClick ignores its id 1.
     */
    private final View.OnClickListener clickListener;

    public RatingDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Fifteen slots, 0 to 14, all filled from the layout's binding tags, since no id map is
        // given.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private RatingDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views passed here become inherited fields such as icon and the recyclers.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[12]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        );
        // Each mapped view's tag is cleared once its slot has been read, so the binding tags do
        // not stay on the views.
        this.descriptionTextView.setTag(null);
        this.icon.setTag(null);
        this.linksRecycler.setTag(null);
        this.scrollContainer = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollContainer.setTag(null);
        this.titleText = (androidx.appcompat.widget.AppCompatTextView) bindings[11];
        this.titleText.setTag(null);
        this.rateItem = (com.allevan.android.goevent.goframework.widget.detail.itemview.GORateItemView) bindings[13];
        this.rateItem.setTag(null);
        this.timeText = (androidx.appcompat.widget.AppCompatTextView) bindings[9];
        this.timeText.setTag(null);
        this.bookButton = (androidx.appcompat.widget.AppCompatButton) bindings[14];
        this.bookButton.setTag(null);
        this.headerOverlay = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.headerOverlay.setTag(null);
        this.overlayText = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.overlayText.setTag(null);
        this.subtitleText = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.subtitleText.setTag(null);
        this.dateText = (androidx.appcompat.widget.AppCompatTextView) bindings[6];
        this.dateText.setTag(null);
        this.ratingView = (com.allevan.android.goevent.goframework.widget.RatingView) bindings[7];
        this.ratingView.setTag(null);
        this.showsRecycler.setTag(null);
        this.tagsRecycler.setTag(null);


        // Tags the root with this binding so the binding can be found again from its root view.
        this.setRootTag(root);
        // listeners
        this.clickListener = new ItemClickListener(this, 1);
        // Invalidate all
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
		boolean validated = true;
        // Id 21 is the venue, 34 the tags list, 7 the handler and 25 the favorite flag; unknown
        // ids return false.
        if (21 == variableId) {
            setItem((Venue) variable);
        } else if (34 == variableId) {
            setTags((List) variable);
        } else if (7 == variableId) {
            setItemFilter((FavoriteHandler) variable);
        } else if (25 == variableId) {
            setFavorite((Boolean) variable);
        } else {
            validated = false;
        }
		return validated;
    }

    @Override
    public void setFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
        synchronized (this) {
            // The favorite bit drives only the book button's visibility.
            mDirtyFlags |= 0x08L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The variables are read once into locals, so the whole pass uses one snapshot of them.
        Venue venue = this.item;
        List tags = this.tags;
        Boolean isFavorite = this.isFavorite;
        List<ActivityLink> links = null;
        String photoCredit = null;
        // There are two tag lists: tags0 is read from the venue and fills tagsRecycler, while the
        // tags variable fills showsRecycler.
        List<TagManager.Tag> tags0 = null;
        String subtitle = null;
        String title = null;
        boolean isFavoriteBoolean0 = false;

        // Mask 0x11 is the venue bit or a full rebind. A null venue leaves every derived local
        // null, so the lists and texts below are given null.
        if ((dirtyFlags & 0x11L) != 0) {
            if (venue != null) {
                tags0 = venue.getTags();
                links = venue.getLinks();
                photoCredit = venue.getPhotoCredit();
                title = venue.getTitle();
                subtitle = venue.getSubtitle();
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // A null favorite flag unboxes to false.
            isFavoriteBoolean0 = ViewDataBinding.safeUnbox(isFavorite);
        }

        // Runs only on a full rebind, since no setter sets 0x10.
        if ((dirtyFlags & 0x10L) != 0) {
            TextBindings.setTextColorFromName(this.descriptionTextView, "text");
            TextBindings.setLinkColor(this.descriptionTextView, "text_link");
            TextBindings.setTextFromKey(this.titleText, Integer.valueOf(51522));
            TextBindings.setTextColorFromName(this.titleText, "list_cell_text");
            this.bookButton.setOnClickListener(this.clickListener);
            ButtonBindings.setButtonColor(this.bookButton, "button_background");
            TextBindings.setTextFromKey(this.bookButton, Integer.valueOf(51540));
            TextBindings.setTextColorFromName(this.bookButton, "button_text");
            TextBindings.setLeftDrawable(this.bookButton, "detail_button_locate", "button_text");
            ImageBindings.setCachedImage(this.headerOverlay, "detail_header_overlay");
            TextBindings.setTextColorFromName(this.overlayText, "overlay_text");
            TextBindings.setTextColorFromName(this.subtitleText, "list_cell_text");
            TextBindings.setTextColorFromName(this.dateText, "list_cell_text");
            TextBindings.setTextFromKey(this.timeText, Integer.valueOf(51532));
            TextBindings.setTextColorFromName(this.timeText, "list_cell_text");
        }
        if ((dirtyFlags & 0x11L) != 0) {
            ImageBindings.loadRecordImage(this.icon, venue);
            RecyclerViewBindings.bindList(this.linksRecycler, links);
            // The title label's visibility follows the venue's links list through
            // setVisibleIfNotEmpty.
            ViewBindings.setVisibleIfNotEmpty(this.titleText, links);
            // The rate item and the rating view are each handed the whole venue, even when it is
            // null.
            RatingViews.bindRateItem(this.rateItem, venue);
            TextViewBindingAdapter.setText(this.overlayText, title);
            TextBindings.setCopyrightText(this.subtitleText, photoCredit);
            TextBindings.setTextOrHide(this.dateText, subtitle);
            RatingViews.bindRating(this.ratingView, venue);
            RecyclerViewBindings.bindList(this.tagsRecycler, tags0);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Mask 0x18: for example, setFavorite(true) sets 0x08, and 0x08 & 0x18 is non-zero, so
            // only this branch runs and the visibility comes from visibilityFor(true).
            this.bookButton.setVisibility(ViewBindings.visibilityFor(isFavoriteBoolean0));
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // Mask 0x12: the tags variable sets the time label's visibility and fills the shows
            // recycler.
            ViewBindings.setVisibleIfNotEmpty(this.timeText, tags);
            RecyclerViewBindings.bindList(this.showsRecycler, tags);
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
            // A plain assignment is enough, because 0x10 is part of every mask checked in
            // executeBindings.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public void setItem(Venue item) {
        this.item = item;
        synchronized (this) {
            // Setting the venue refreshes the icon, links, rate item, texts, rating and venue tags
            // together on the next pass.
            mDirtyFlags |= 0x01L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setTags(List tags) {
        this.tags = tags;
        synchronized (this) {
            mDirtyFlags |= 0x02L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setItemFilter(FavoriteHandler itemFilter) {
        this.itemFilter = itemFilter;
        synchronized (this) {
            // No branch of executeBindings checks 0x04; the handler is read only in onItemClick.
            mDirtyFlags |= 0x04L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int id, android.view.View view) {
        // Handles every id the same way. It does nothing while no handler is set, and otherwise
        // passes the current venue, possibly null, with the root view's context.
        Venue item = this.item;
        FavoriteHandler itemFilter = this.itemFilter;
        boolean itemFilterJavaLangObjectNull = (itemFilter) != null;

        if (itemFilterJavaLangObjectNull) {
            itemFilter.toggleFavorite(this.getRoot().getContext(), item);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so this always reports no
        // change.
        return false;
    }
}
