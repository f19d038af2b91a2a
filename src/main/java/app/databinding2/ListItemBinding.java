/*
 * Declares the views and bindable variables for a list row built from a Venue. Three
 * RecyclerViews, an icon and a description text are fixed at construction. The venue, favorite
 * handler, tag list and favorite flag are stored by subclass setters and read back through the
 * getters, which return null until a value is set.
 */
package app.databinding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.model.Venue;
import app.favorites.toggle.FavoriteHandler;

import java.util.List;

public abstract class ListItemBinding extends ViewDataBinding {
	public final RecyclerView showsRecycler;

	public final RecyclerView tagsRecycler;

	public final RecyclerView linksRecycler;

	public final AppCompatImageView icon;

	protected Venue item;

	protected FavoriteHandler itemFilter;

	public final androidx.appcompat.widget.AppCompatTextView descriptionTextView;

	protected List tags;

	protected Boolean isFavorite;

	/**
	 * The text view comes first, and the three RecyclerViews fill links, shows and tags in that
	 * order, so argument position decides which list each view becomes.
	 */
	protected ListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatTextView appCompatTextView, androidx.appcompat.widget.AppCompatImageView appCompatImageView, RecyclerView recyclerView, RecyclerView recyclerView2, RecyclerView recyclerView3) {
		super(_bindingComponent, _root, _localFieldCount);
		this.descriptionTextView = appCompatTextView;
		this.icon = appCompatImageView;
		this.linksRecycler = recyclerView;
		this.showsRecycler = recyclerView2;
		this.tagsRecycler = recyclerView3;
	}

	public abstract void setItem(Venue venue);

	public abstract void setItemFilter(FavoriteHandler favoriteHandler);

	public abstract void setTags(List list);

	public abstract void setFavorite(Boolean bool);

	public Venue getItem() {
		return this.item;
	}

	public FavoriteHandler getItemFilter() {
		return this.itemFilter;
	}

	public List getTags() {
		return this.tags;
	}

	public Boolean getFavorite() {
		return this.isFavorite;
	}
}
