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

	public final RecyclerView favoriteList;

	public final androidx.appcompat.widget.AppCompatImageView icon;

	public final RecyclerView relatedList;

	public final RecyclerView sessionList;

	public final RecyclerView speakerList;

	public final androidx.appcompat.widget.AppCompatImageView banner;

	public final RecyclerView trackList;

	public final RecyclerView tagList;

	public final androidx.appcompat.widget.AppCompatTextView emptyText;

	public final androidx.appcompat.widget.AppCompatTextView title;

	protected EventFavoriteToggle eventFilter;

	protected List sessions;

	protected Boolean isLoading;

	protected List speakers;

	protected Boolean isEmpty;

	protected List tracks;

	protected ContentListBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatTextView appCompatTextView, androidx.appcompat.widget.AppCompatImageView appCompatImageView, RecyclerView recyclerView, androidx.appcompat.widget.AppCompatImageView appCompatImageView2, RecyclerView recyclerView2, RecyclerView recyclerView3, RecyclerView recyclerView4, RecyclerView recyclerView5, RecyclerView recyclerView6, androidx.appcompat.widget.AppCompatTextView appCompatTextView2) {
		super(_bindingComponent, _root, _localFieldCount);
		this.title = appCompatTextView;
		this.icon = appCompatImageView;
		this.sessionList = recyclerView;
		this.banner = appCompatImageView2;
		this.speakerList = recyclerView2;
		this.trackList = recyclerView3;
		this.tagList = recyclerView4;
		this.favoriteList = recyclerView5;
		this.relatedList = recyclerView6;
		this.emptyText = appCompatTextView2;
	}

	public abstract void setEvent(Event2 event2);

	public abstract void setEventFilter(EventFavoriteToggle eventFavoriteToggle);

	public abstract void setSessions(List list);

	public abstract void setLoading(Boolean bool);

	public abstract void setSpeakers(List list);

	public abstract void setEmpty(Boolean bool);

	public abstract void setTracks(List list);

	public Event2 getEvent() {
		return this.event;
	}
}
