/*
 * Shows artist records from ArtistListLoader in a filterable list with a search row on top.
 * onCreate registers for favorite changes and creates the loader, and each load result goes
 * through updateList. When the adapter field is null, updateList builds a new ArtistAdapter;
 * otherwise it refills the existing one. reloadContent and onSortOrderSelected clear the adapter
 * before running the loader, so the next result rebuilds the list from scratch. Favorite changes
 * only redraw the rows on the UI handler, and onDestroy unregisters both listeners.
 */
package app.ui.favorites;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.ads.Ad;
import app.artists.ArtistEventConstants;
import app.artists.ArtistTabFragments;
import app.artists.NotificationChannels.AlertMode;
import com.allevan.android.goevent.goframework.FilterableListFragment;
import com.allevan.android.goevent.goframework.cursor.AlphabeticalGrouper;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys.IdProvider;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.tagfilter.and.TagFilterBase;
import com.allevan.android.goevent.goframework.tagfilter.or.TagOrFilterBase;
import com.allevan.android.goevent.goframework.widget.FavoriteListCell;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.adapter.ItemListAdapter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;

import java.util.ArrayList;

/**
 * Artist list with favorites, search and sort orders.
 */
public class FavoritesFragment extends FilterableListFragment implements AdapterView.OnItemClickListener, GOFavoriteManager.FavoriteChangeListener, AbstractCursorLoader.DataListener {

	
	/**
	 * Orders by TitleOrder, then Subtitle, with the localized collation, and groups rows
	 * alphabetically by TitleOrder.
	 */
	private static final GOSortOrderView.SortOrderItem titleSortOrder = new GOSortOrderView.SortOrderItem(50903, 50911, "TitleOrder COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC", cursor-> new AlphabeticalGrouper(cursor, "TitleOrder"));
	/**
	 * SortOrder IS NULL sorts false before true, so records that have a SortOrder come first in
	 * ascending order and records without one follow.
	 */
	private static final GOSortOrderView.SortOrderItem defaultSortOrder = new GOSortOrderView.SortOrderItem(50904, 50912, "SortOrder IS NULL ASC, SortOrder ASC");
	
	private GOFavoriteManager mFavoriteMgr;
	private Handler mUIHandler;
	// handed to the list adapter
	private Handler adapterHandler = new Handler();
	
	
	public FavoritesFragment()
	{
		mUIHandler = new Handler();
	}

	/**
	 * Fetched lazily because getContext() is null until the fragment is attached; first used in
	 * onCreate.
	 */
	private GOFavoriteManager getFavoriteManager()
	{
		if (mFavoriteMgr == null)
			mFavoriteMgr = GOFavoriteManager.from(getContext());
		return mFavoriteMgr;
	}
	
	@Override
	public void reloadContent() {
		// Dropping the adapter makes the next updateList create a fresh one instead of refilling
		// the old one.
		adapter = null;
		dataProvider.run();
    }

	@Override
	public MetricEvent getViewMetric() {
		return MetricEvent.ArtistEvents.trackScreenView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // listen to changes to favorites, will update the list
	    getFavoriteManager().addChangeListener(this);

	    setEmptyTitle(TextManager.getInstance(getContext()).getText(50711));
	    
	    dataProvider = new ArtistListLoader(getActivity(), this);
	}
	
	@Override
	public void onDataLoaded(ArrayList<IdProvider> items) {
			updateList(items);
	}
	
	@Override
	public void onDataLoadedWithError() {
			// A failed load is shown as a null list: a new adapter gets null items, and an
			// existing one is just emptied.
			updateList((ArrayList<IdProvider>)null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
        getFavoriteManager().removeChangeListener(this);
        
        // The loader stops calling back into this fragment before it is released.
        dataProvider.removeListener(this);
        dataProvider = null;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long row) {
		if (adapter == null)
			return;
			
		// Row 0 is the search entry, so data rows are shifted by one: tapping position 3 opens
		// adapter item 2.
		if (position == 0)
			onSearchRequested();
		else {
			ParsedRecord item = (ParsedRecord)adapter.getItem(position-1);
			Bundle args = new Bundle();
			args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", item.getInt("Id"));
			args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 2);
			startFragment(this, ArtistTabFragments.fragmentClassForPosition(2), args);
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		Bundle args = new Bundle();
		args.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1283);
		args.putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", getContentSource());
		getActivity().startSearch(null, false, args, false);
		return true;
	}

	private void updateList(ArrayList<IdProvider> items) {
		// This is the first result after creation or a reset: the adapter is built with the items
		// and the whole result view is set up around it.
		if (adapter == null) {
			adapter = new ArtistAdapter(getActivity(), items, adapterHandler);
			showResultWithAdapter(getView(), items, adapter, null);
		}
		else {
			
		    ((ItemListAdapter)adapter).clear();
			if (items != null)
					((ItemListAdapter)adapter).addAll(items);
			
			adapter.notifyDataSetChanged();
			showResult(getView(), items, null);
		}
	}

	@Override
	protected GOSortOrderView.SortOrderItem[] createSortOrders(Context context) {
		Boolean alphabeticalSortingEnabled = ConfigManager.getInstance(context).getBoolean("schedule_artist_with_sort_orders");
		Boolean alphabeticalHeadlinerSortingEnabled = ConfigManager.getInstance(context).getBoolean("mobileoption_participants_list_headliner_sorting");

		// Both config flags must be true to offer the SortOrder option; otherwise only the title
		// order exists.
		if (alphabeticalSortingEnabled && alphabeticalHeadlinerSortingEnabled)
			return new GOSortOrderView.SortOrderItem[]
					{ titleSortOrder, defaultSortOrder };

		return new GOSortOrderView.SortOrderItem[]
			{ titleSortOrder };
	}

	@Override
	protected BaseTagFilter createContentSource(Context context, BaseTagFilter.FilterListener listener) {
		// Restricted ids take precedence and build an OR filter. Otherwise an exclusion list
		// builds an AND filter with both included and excluded ids. With neither key only the
		// included ids are used, or null when there are no arguments.
		Bundle args = this.getArguments();
		//to support both selected and excluded restricted or artists
		if(args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"))
			return new TagOrFilterBase(context, listener, args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 2, 51301);
		// Bundle.getIntArray returns null for an absent key, so the included ids may be null here.
		if(args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"))
			return new TagFilterBase(context, listener, args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"), args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"), 2, 51301);
		else
			return new TagFilterBase(context, listener, args != null ? args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null, 2, 51301);
	}

	@Override
	protected void onTagFilterLoaded(TagFilter source, View view) {
		super.onTagFilterLoaded(source, view);
		// The list is wired to whatever adapter exists now, which may still be null if no result
		// has arrived.
		this.setupList(view, (BaseTagFilter) source, adapter, true);
	}

	@Override
	public void onFavoritesChanged(boolean wasProjectChanged) {
		// The refresh is posted to the UI handler rather than run inline; the activity and adapter
		// checks skip it when the fragment is detached or no list exists yet.
		mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null && adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

	@Override
	public void onSortOrderSelected(GOSortOrderView.SortOrderItem item) {
		super.onSortOrderSelected(item);

		// A new sort order rebuilds the adapter from the reloaded data, as reloadContent does.
		adapter = null;
		dataProvider.setSortOrder(item);
		dataProvider.run();
	}

	@SuppressWarnings("unchecked")
	private class ArtistAdapter extends ItemListAdapter
	{
		public ArtistAdapter(Context context, ArrayList<IdProvider> items, Handler listViewUpdateWorker) {
			super(context, items, listViewUpdateWorker);
		}

		@Override
		public Ad.Screen getAdScreen() {
			return Ad.Screen.Artists;
		}

		@Override
		protected ListCell createCell(Context context, int position) {
			// FavoriteListCell is used only when ArtistEventConstants.ARTIST_EVENT is
			// AlertMode.ArtistEvent; otherwise the base adapter picks the cell.
			if (ArtistEventConstants.ARTIST_EVENT == AlertMode.ArtistEvent)
				return new FavoriteListCell(context);

			return super.createCell(context, position);
		};

		@Override
		public void bindView(Context context, View view, int position, int columnWidth) {

			super.bindView(context, view, position, columnWidth);
			// Only favorite cells holding a ParsedRecord are bound to the artist's title and Id,
			// with the type value 2 as in onItemClick.
			if (view instanceof FavoriteListCell)
			{
				Object item = getItem(position);
				if (item instanceof ParsedRecord)
				{
					ParsedRecord artist = (ParsedRecord)item;
					((FavoriteListCell)view).setFavoriteItem(artist.getString("Title"), artist.getInt("Id"), 2);
				}
			}
		}
	}
}
