/*
 * Copies an Item and its companion lists and flags into the detail views, and routes taps on the
 * favorite icon and share button back to a toggle object. Each setter stores its value, ORs a bit
 * into dirtyFlags and requests a rebind. executeBindings then takes and clears those bits and
 * refreshes only the views whose bit, or the full-refresh bit 0x100, is set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.binding.ButtonBindings;
import com.allevan.android.goevent.goframework.binding.ImageBindings;
import com.allevan.android.goevent.goframework.binding.RecyclerViewBindings;
import com.allevan.android.goevent.goframework.binding.TextBindings;
import com.allevan.android.goevent.goframework.binding.ViewBindings;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.model.ActivityLink;
import com.allevan.android.goevent.goframework.model.Item;
import app.favorites.toggle.ArtistFavoriteToggle;
import app.ui.click.ItemClickListener;

import java.util.List;

public class DetailBindingImpl extends DetailBinding implements ItemClickListener.ClickCallback {
	private static final ViewDataBinding.IncludedLayouts NO_INCLUDES = null;

	private static final SparseIntArray NO_VIEW_INCLUDES = null;
	private final AppCompatImageView headerImage;
	private final AppCompatTextView priceText;
	private final AppCompatTextView categoryText;
	private final AppCompatTextView dateText;
	private final AppCompatTextView descriptionText;
	private final AppCompatTextView linkText;
	private final AppCompatButton shareButton;
	private final View.OnClickListener shareClickListener;
	private final AppCompatTextView speakerText;
	private final NestedScrollView scrollView;
	private final AppCompatTextView subtitleText;
	private final AppCompatTextView locationText;
	/**
	 * One bit per variable: 1 event, 2 speakers, 4 eventFilter, 8 shared, 0x10 favorite, 0x20
	 * loading, 0x40 sessions, 0x80 tracks, plus 0x100 for a full refresh. Every read and write of
	 * this field happens under synchronized(this).
	 */
	private long dirtyFlags;
	private final AppCompatTextView titleText;
	private final View.OnClickListener overlayClickListener;

	public DetailBindingImpl(DataBindingComponent bindingComponent, View root) {
		// mapBindings walks the inflated layout and returns an array of 24 views indexed by
		// binding position; no included layouts are involved.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, NO_INCLUDES, NO_VIEW_INCLUDES));
	}

	private DetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Array slots map to superclass fields by position: slot 13 becomes eventList and slot 3
		// becomes footerText. Slot 0 is the root NestedScrollView, which is kept locally.
		super(bindingComponent, root, 0, (RecyclerView) bindings[13], (AppCompatTextView) bindings[16], (RecyclerView) bindings[18], (AppCompatImageView) bindings[4], (RecyclerView) bindings[22], (AppCompatImageView) bindings[1], (RecyclerView) bindings[20], (RecyclerView) bindings[15], (RecyclerView) bindings[11], (LinearLayout) bindings[7], (RecyclerView) bindings[6], (AppCompatTextView) bindings[3]);
		this.dirtyFlags = -1;
		this.eventList.setTag(null);
		this.title.setTag(null);
		this.sessionList.setTag(null);
		this.icon.setTag(null);
		this.speakerList.setTag(null);
		this.banner.setTag(null);
		this.trackList.setTag(null);
		this.tagList.setTag(null);
		this.scrollView = (NestedScrollView) bindings[0];
		this.scrollView.setTag(null);
		this.titleText = (AppCompatTextView) bindings[10];
		this.titleText.setTag(null);
		this.dateText = (AppCompatTextView) bindings[12];
		this.dateText.setTag(null);
		this.locationText = (AppCompatTextView) bindings[14];
		this.locationText.setTag(null);
		this.speakerText = (AppCompatTextView) bindings[17];
		this.speakerText.setTag(null);
		this.categoryText = (AppCompatTextView) bindings[19];
		this.categoryText.setTag(null);
		this.headerImage = (AppCompatImageView) bindings[2];
		this.headerImage.setTag(null);
		this.descriptionText = (AppCompatTextView) bindings[21];
		this.descriptionText.setTag(null);
		this.shareButton = (AppCompatButton) bindings[23];
		this.shareButton.setTag(null);
		this.subtitleText = (AppCompatTextView) bindings[5];
		this.subtitleText.setTag(null);
		this.priceText = (AppCompatTextView) bindings[8];
		this.priceText.setTag(null);
		this.linkText = (AppCompatTextView) bindings[9];
		this.linkText.setTag(null);
		this.relatedList.setTag(null);
		this.container.setTag(null);
		this.footerList.setTag(null);
		this.footerText.setTag(null);
		setRootTag(root);
		// The integer given to each listener comes back as the id argument of onItemClick: 2 for
		// the share button and 1 for the favorite icon.
		this.shareClickListener = new ItemClickListener(this, 2);
		this.overlayClickListener = new ItemClickListener(this, 1);
		// Sets the 0x100 bit and schedules the first executeBindings pass, which applies every
		// binding.
		invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		if (21 == variableId) {
			setEvent((Item) variable);
		} else if (23 == variableId) {
			setSpeakers((List) variable);
		} else if (7 == variableId) {
			setEventFilter((ArtistFavoriteToggle) variable);
		} else if (39 == variableId) {
			setShared((Boolean) variable);
		} else if (9 == variableId) {
			setFavorite((Boolean) variable);
		} else if (35 == variableId) {
			setLoading((Boolean) variable);
		} else if (3 == variableId) {
			setSessions((List) variable);
		} else if (34 != variableId) {
			return false;
		} else {
			setTracks((List) variable);
		}
		return true;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags2;
		// Reading and resetting the pending bits in one locked step means a setter that runs after
		// this point sets fresh bits and triggers another pass, instead of being lost.
		synchronized (this) {
			dirtyFlags2 = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		Item event = this.event;
		List speakers = this.speakers;
		Boolean isShared = this.isShared;
		Boolean isFavorite = this.isFavorite;
		Boolean isLoading = this.isLoading;
		List sessions = this.sessions;
		List tracks = this.tracks;
		boolean loading = false;
		List<ActivityLink> eventLinks;
		boolean favoriteIcon;
		String summary;
		List<TagManager.Tag> venueTags;
		List<ActivityLink> trackLinks;
		String venueDate;
		String subTitle;
		String title;
		String price;
		List<ActivityLink> tagLinks;
		// Event values are read only when the event bit or the full-refresh bit is set and the
		// event is non-null. If the event is null, every value stays null and favoriteIcon stays
		// false, so the views below are cleared rather than left stale.
		if ((0x101 & dirtyFlags2) != 0 && event != null) {
			venueTags = event.getTags();
			summary = event.getSummary();
			eventLinks = event.getEventLinks();
			tagLinks = event.getTagLinks();
			trackLinks = event.getTrackLinks();
			venueDate = event.getDate();
			subTitle = event.getSubtitle();
			title = event.getTitle();
			price = event.getPrice();
			favoriteIcon = event.isFavorite();
		} else {
			trackLinks = null;
			eventLinks = null;
			tagLinks = null;
			venueDate = null;
			subTitle = null;
			price = null;
			summary = null;
			venueTags = null;
			title = null;
			favoriteIcon = false;
		}
		int titleVisibilityBinding;
		// Example: setShared(Boolean.TRUE) sets bit 8, b1 becomes true and the button visibility
		// becomes 8. A null or FALSE value unboxes to false and gives 0, which is View.VISIBLE.
		if ((0x108 & dirtyFlags2) != 0) {
			boolean b1 = ViewDataBinding.safeUnbox(isShared);
			if ((0x108 & dirtyFlags2) != 0) {
				if (b1) {
					dirtyFlags2 = 0x400 | dirtyFlags2;
				} else {
					dirtyFlags2 = 0x200 | dirtyFlags2;
				}
			}
			// a shared item hides the share button (View.GONE)
			if (b1) {
				titleVisibilityBinding = 8;
			} else {
				titleVisibilityBinding = 0;
			}
		} else {
			titleVisibilityBinding = 0;
		}
		boolean favorite = (0x110 & dirtyFlags2) != 0 ? ViewDataBinding.safeUnbox(isFavorite) : false;
		if ((0x120 & dirtyFlags2) != 0) {
			loading = ViewDataBinding.safeUnbox(isLoading);
		}
		// Names do not match content here. titleText shows the date, priceText the price, linkText
		// the summary and footerText the title. dateText, locationText and categoryText are only
		// shown or hidden according to the event, tag and track link lists.
		if ((0x101 & dirtyFlags2) != 0) {
			RecyclerViewBindings.bindList(this.eventList, eventLinks);
			ImageBindings.setDetailFavoriteIcon(this.icon, Boolean.valueOf(favoriteIcon));
			ImageBindings.loadImage(this.banner, event);
			RecyclerViewBindings.bindList(this.trackList, trackLinks);
			RecyclerViewBindings.bindList(this.tagList, tagLinks);
			TextBindings.setTextOrHide(this.titleText, venueDate);
			ViewBindings.setVisibleIfNotEmpty(this.dateText, eventLinks);
			ViewBindings.setVisibleIfNotEmpty(this.locationText, tagLinks);
			ViewBindings.setVisibleIfNotEmpty(this.categoryText, trackLinks);
			TextBindings.setCopyrightText(this.subtitleText, subTitle);
			TextBindings.setTextOrHide(this.priceText, price);
			TextBindings.setTextOrHide(this.linkText, summary);
			RecyclerViewBindings.bindList(this.footerList, venueTags);
			TextViewBindingAdapter.setText(this.footerText, title);
		}
		// set only once, after invalidateAll()
		if ((0x100 & dirtyFlags2) != 0) {
			TextBindings.setTextColorFromName(this.title, "text");
			TextBindings.setLinkColor(this.title, "text_link");
			this.icon.setOnClickListener(this.overlayClickListener);
			TextBindings.setTextColorFromName(this.titleText, "list_cell_text");
			TextBindings.setTextFromKey(this.dateText, 502342);
			TextBindings.setTextFromKey(this.locationText, 51521);
			TextBindings.setTextColorFromName(this.locationText, "list_cell_text");
			TextBindings.setTextFromKey(this.speakerText, 51539);
			TextBindings.setTextColorFromName(this.speakerText, "list_cell_text");
			TextBindings.setTextFromKey(this.categoryText, 51522);
			TextBindings.setTextColorFromName(this.categoryText, "list_cell_text");
			ImageBindings.setCachedImage(this.headerImage, "detail_header_overlay");
			TextBindings.setTextFromKey(this.descriptionText, 51546);
			TextBindings.setTextColorFromName(this.descriptionText, "list_cell_text");
			this.shareButton.setOnClickListener(this.shareClickListener);
			ButtonBindings.setButtonColor(this.shareButton, "button_background");
			TextBindings.setTextFromKey(this.shareButton, 114);
			TextBindings.setTextColorFromName(this.shareButton, "button_text");
			TextBindings.setLeftDrawable(this.shareButton, "detail_button_share_android", "button_text");
			TextBindings.setTextColorFromName(this.subtitleText, "list_cell_text");
			TextBindings.setTextColorFromName(this.priceText, "list_cell_text");
			TextBindings.setTextColorFromName(this.linkText, "list_cell_text");
			TextBindings.setTextColorFromName(this.footerText, "overlay_text");
		}
		// The lists are cross-wired: sessions control speakerText, and speakers control
		// descriptionText below. Renaming or moving a list means checking both of its views.
		if ((dirtyFlags2 & 0x140) != 0) {
			RecyclerViewBindings.bindList(this.sessionList, sessions);
			ViewBindings.setVisibleIfNotEmpty(this.speakerText, sessions);
		}
		if ((dirtyFlags2 & 0x120) != 0) {
			// The icon's visibility follows the loading flag, not the favorite state.
			// visibilityFor decides which visibility value true and false map to.
			this.icon.setVisibility(ViewBindings.visibilityFor(loading));
		}
		if ((dirtyFlags2 & 0x102) != 0) {
			RecyclerViewBindings.bindList(this.speakerList, speakers);
			ViewBindings.setVisibleIfNotEmpty(this.descriptionText, speakers);
		}
		if ((dirtyFlags2 & 0x108) != 0) {
			this.shareButton.setVisibility(titleVisibilityBinding);
		}
		// The tracks variable fills relatedList, not trackList; trackList gets the event's track
		// links above.
		if ((dirtyFlags2 & 0x180) != 0) {
			RecyclerViewBindings.bindList(this.relatedList, tracks);
		}
		if ((dirtyFlags2 & 0x110) != 0) {
			// isFavorite controls the container's visibility, while the icon image follows the
			// event's own isFavorite value, bound in the event block.
			this.container.setVisibility(ViewBindings.visibilityFor(favorite));
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return this.dirtyFlags != 0;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs: 0x100 is part of every mask tested in executeBindings, so
			// keeping the earlier per-variable bits would add nothing.
			this.dirtyFlags = 256;
		}
		requestRebind();
	}

	@Override
	public void setLoading(Boolean loading) {
		this.isLoading = loading;
		synchronized (this) {
			this.dirtyFlags |= 0x20;
		}
		notifyPropertyChanged(35);
		super.requestRebind();
	}

	@Override
	public void setTracks(List tracks) {
		this.tracks = tracks;
		synchronized (this) {
			this.dirtyFlags |= 0x80;
		}
		notifyPropertyChanged(34);
		super.requestRebind();
	}

	@Override
	public void setEvent(Item event) {
		this.event = event;
		synchronized (this) {
			this.dirtyFlags |= 1;
		}
		notifyPropertyChanged(21);
		super.requestRebind();
	}

	@Override
	public void setEventFilter(ArtistFavoriteToggle eventFilter) {
		this.eventFilter = eventFilter;
		synchronized (this) {
			// No block in executeBindings tests bit 4. The toggle is read only when a click
			// reaches onItemClick, so changing it needs no view refresh.
			this.dirtyFlags |= 4;
		}
		notifyPropertyChanged(7);
		super.requestRebind();
	}

	@Override
	public void setSessions(List sessions) {
		this.sessions = sessions;
		synchronized (this) {
			this.dirtyFlags |= 0x40;
		}
		notifyPropertyChanged(3);
		super.requestRebind();
	}

	@Override
	public void setFavorite(Boolean favorite) {
		this.isFavorite = favorite;
		synchronized (this) {
			this.dirtyFlags |= 0x10;
		}
		notifyPropertyChanged(9);
		super.requestRebind();
	}

	@Override
	public void setShared(Boolean shared) {
		this.isShared = shared;
		synchronized (this) {
			this.dirtyFlags |= 8;
		}
		notifyPropertyChanged(39);
		super.requestRebind();
	}

	@Override
	public void setSpeakers(List speakers) {
		this.speakers = speakers;
		synchronized (this) {
			this.dirtyFlags |= 2;
		}
		notifyPropertyChanged(23);
		super.requestRebind();
	}

	@Override
	public final void onItemClick(int id, View event) {
		boolean dirtyFlags;
		// Id 1 comes from the icon and calls toggleArtistFavorite; id 2 comes from the share
		// button and calls onArtistAction. Both pass the root context and the current event, which
		// may be null. Both do nothing when no toggle is set, and any other id is ignored.
		if (id == 1) {
			Item event2 = this.event;
			ArtistFavoriteToggle eventFilter2 = this.eventFilter;
			dirtyFlags = eventFilter2 != null;
			if (dirtyFlags) {
				eventFilter2.toggleArtistFavorite(getRoot().getContext(), event2);
			}
		} else if (id == 2) {
			Item event2 = this.event;
			ArtistFavoriteToggle eventFilter2 = this.eventFilter;
			dirtyFlags = eventFilter2 != null;
			if (dirtyFlags) {
				eventFilter2.onArtistAction(getRoot().getContext(), event2);
			}
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
