/*
 * Declares the views and bindable variables of an item detail layout, whose concrete binding fills
 * the views from an Item, its related lists and boolean flags. The twelve view fields are final
 * and are set once by the constructor. The variables are protected so that subclass setters can
 * store them, and only the event has a public getter here.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.model.Item;
import app.favorites.toggle.ArtistFavoriteToggle;

import java.util.List;

public abstract class DetailBinding extends ViewDataBinding {
	public final androidx.appcompat.widget.AppCompatImageView banner;

	public final LinearLayout container;

	public final RecyclerView eventList;

	public final RecyclerView footerList;

	public final AppCompatTextView footerText;

	public final AppCompatImageView icon;

	protected Item event;

	/**
	 * Despite its name, this holds the object that the subclass calls when the icon or the share
	 * button is clicked. It has no getter, so only subclass code reads it.
	 */
	protected ArtistFavoriteToggle eventFilter;

	public final RecyclerView relatedList;

	public final RecyclerView sessionList;

	public final RecyclerView speakerList;

	public final RecyclerView tagList;

	public final androidx.appcompat.widget.AppCompatTextView title;

	public final RecyclerView trackList;

	protected List sessions;

	protected Boolean isLoading;

	protected List speakers;

	protected Boolean isFavorite;

	protected List tracks;

	protected Boolean isShared;

	/**
	 * Argument order differs from field order, so the position of each RecyclerView, image view
	 * and text view decides which field it lands in. Callers must pass them in exactly this
	 * sequence.
	 */
	protected DetailBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, androidx.appcompat.widget.AppCompatTextView appCompatTextView, RecyclerView recyclerView2, AppCompatImageView appCompatImageView, RecyclerView recyclerView3, AppCompatImageView appCompatImageView2, RecyclerView recyclerView4, RecyclerView recyclerView5, RecyclerView recyclerView6, LinearLayout linearLayout, RecyclerView recyclerView7, AppCompatTextView appCompatTextView2) {
		super(_bindingComponent, _root, _localFieldCount);
		this.eventList = recyclerView;
		this.title = appCompatTextView;
		this.sessionList = recyclerView2;
		this.icon = appCompatImageView;
		this.speakerList = recyclerView3;
		this.banner = appCompatImageView2;
		this.trackList = recyclerView4;
		this.tagList = recyclerView5;
		this.relatedList = recyclerView6;
		this.container = linearLayout;
		this.footerList = recyclerView7;
		this.footerText = appCompatTextView2;
	}

	public Item getEvent() {
		return this.event;
	}

	public abstract void setEvent(Item item);

	public abstract void setEventFilter(ArtistFavoriteToggle artistFavoriteToggle);

	public abstract void setSessions(List list);

	public abstract void setLoading(Boolean bool);

	public abstract void setSpeakers(List list);

	public abstract void setFavorite(Boolean bool);

	public abstract void setTracks(List list);

	public abstract void setShared(Boolean bool);
}
