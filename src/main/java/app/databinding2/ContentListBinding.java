/*
 * Declares the view references and bindable variables of a data-bound layout that shows an event
 * with several lists. The view fields are fixed at construction. The event, favorite toggle,
 * sessions, speakers, tracks and loading/empty flags are written by a subclass through the
 * abstract setters and read back through the getters. Until a setter has stored a value, each
 * getter returns null, including the boxed Boolean flags.
 */
package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.model.Event2;
import app.favorites.toggle.EventFavoriteToggle;

import java.util.List;

public abstract class ContentListBinding extends ViewDataBinding {
	protected Event2 event;

	public final RecyclerView showsRecycler;

	public final androidx.appcompat.widget.AppCompatImageView icon;

	public final RecyclerView tagsRecycler;

	public final RecyclerView friendsRecycler;

	public final RecyclerView listenRecycler;

	public final androidx.appcompat.widget.AppCompatImageView banner;

	public final RecyclerView linksRecycler;

	public final RecyclerView speakersRecycler;

	public final androidx.appcompat.widget.AppCompatTextView emptyText;

	public final androidx.appcompat.widget.AppCompatTextView descriptionTextView;

	protected EventFavoriteToggle favoriteToggle;

	protected List sessions;

	protected Boolean isLoading;

	protected List speakers;

	protected Boolean isEmpty;

	protected List tracks;

	/**
	 * Parameters arrive in a different order from the field declarations, so each argument
	 * position decides which view a field gets. The first text view becomes descriptionTextView
	 * and the last becomes emptyText. The six RecyclerViews fill friends, listen, links, speakers,
	 * shows and tags, in that order.
	 */
	protected ContentListBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatTextView appCompatTextView, androidx.appcompat.widget.AppCompatImageView appCompatImageView, RecyclerView recyclerView, androidx.appcompat.widget.AppCompatImageView appCompatImageView2, RecyclerView recyclerView2, RecyclerView recyclerView3, RecyclerView recyclerView4, RecyclerView recyclerView5, RecyclerView recyclerView6, androidx.appcompat.widget.AppCompatTextView appCompatTextView2) {
		super(_bindingComponent, _root, _localFieldCount);
		this.descriptionTextView = appCompatTextView;
		this.icon = appCompatImageView;
		this.friendsRecycler = recyclerView;
		this.banner = appCompatImageView2;
		this.listenRecycler = recyclerView2;
		this.linksRecycler = recyclerView3;
		this.speakersRecycler = recyclerView4;
		this.showsRecycler = recyclerView5;
		this.tagsRecycler = recyclerView6;
		this.emptyText = appCompatTextView2;
	}

	/**
	 * The getters below return only the protected fields, so they reflect a value only once an
	 * implementation of the matching setter stores it there.
	 */
	public abstract void setEvent(Event2 event2);

	public abstract void setFavoriteToggle(EventFavoriteToggle eventFavoriteToggle);

	public abstract void setSessions(List list);

	public abstract void setLoading(Boolean bool);

	public abstract void setSpeakers(List list);

	public abstract void setIsEmpty(Boolean bool);

	public abstract void setTracks(List list);

	public Event2 getEvent() {
		return this.event;
	}

	public EventFavoriteToggle getFavoriteToggle() {
		return this.favoriteToggle;
	}

	public List getSessions() {
		return this.sessions;
	}

	public Boolean getLoading() {
		return this.isLoading;
	}

	public List getSpeakers() {
		return this.speakers;
	}

	public Boolean getIsEmpty() {
		return this.isEmpty;
	}

	public List getTracks() {
		return this.tracks;
	}
}
