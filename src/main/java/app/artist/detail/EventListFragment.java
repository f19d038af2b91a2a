/*
 * Shows events in a filterable list with sorting, tag filtering, search and favorite toggling.
 * onCreate builds an EventProvider with this fragment as listener, and each result or error
 * reaches updateList through onDataLoaded or onDataLoadedWithError. updateList builds the adapter
 * on the first load and refills it on later loads. reloadContent and onSortOrderSelected clear the
 * adapter before rerunning the provider, so the next result builds a fresh one. The first list
 * position opens search, and each row below it maps to the adapter item one index lower.
 */
package app.artist.detail;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.artists.ArtistEventConstants;
import app.artists.ArtistTabFragments;
import app.artists.NotificationChannels;
import app.ads.Ad.Screen;

import com.allevan.android.goevent.goframework.FilterableListFragment;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys.IdProvider;
import com.allevan.android.goevent.goframework.cursor.AlphabeticalGrouper;
import com.allevan.android.goevent.goframework.cursor.CursorGrouper;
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
import com.allevan.android.goevent.goframework.widget.list.ItemListAdapter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.CellFactory;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.SortOrderItem;

import java.util.ArrayList;

public class EventListFragment extends FilterableListFragment implements AdapterView.OnItemClickListener, GOFavoriteManager.FavoriteChangeListener, AbstractCursorLoader.DataListener {

    /**
     * Sorts by TitleOrder, then Subtitle, both with localized collation. The CellFactory wraps the
     * cursor in an AlphabeticalGrouper keyed on the same TitleOrder column, so section grouping
     * follows the sort key.
     */
    private static final SortOrderItem titleSortOrder = new SortOrderItem(50903, 50911, "TitleOrder COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC", new CellFactory() {
        @Override
        public CursorGrouper<?> createCell(Cursor cursor) {
            return new AlphabeticalGrouper(cursor, "TitleOrder");
        }
    });

    /**
     * "SortOrder IS NULL" is 0 for rows that have a value and 1 for null rows, so rows with a
     * SortOrder come first in ascending order and null rows come last; no grouper is given for
     * this order.
     */
    private static final SortOrderItem customSortOrder = new SortOrderItem(50904, 50912, "SortOrder IS NULL ASC, SortOrder ASC");

    /**
     * Created lazily by getFavoriteManager; read it through that accessor rather than this field.
     */
    private GOFavoriteManager favoriteManager;
    /**
     * Created at field initialization, so it is bound to the Looper of the thread that constructs
     * the fragment; onFavoritesChanged posts its refresh here.
     */
    private Handler uiHandler = new Handler();
    /**
     * Passed to each EventAdapter this fragment creates.
     */
    private Handler adapterHandler = new Handler();

    private GOFavoriteManager getFavoriteManager() {
        if (favoriteManager == null)
            favoriteManager = GOFavoriteManager.from(getContext());
        return favoriteManager;
    }

    @Override
    public void reloadContent() {
        // Setting the adapter to null makes the next updateList create a new adapter and call
        // showResultWithAdapter instead of refilling the old one.
        adapter = null;
        dataProvider.run();
    }

    @Override
    public MetricEvent getViewMetric() {
        return MetricEvent.EventTracking.trackScreenView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeChangeListener in onDestroy.
        getFavoriteManager().addChangeListener(this);
        setEmptyTitle(TextManager.getInstance(getContext()).getText(50713));

        // Passing this fragment as listener is how results come back to onDataLoaded and
        // onDataLoadedWithError.
        dataProvider = new EventProvider(getActivity(), this);
    }

    @Override
    public void onDataLoaded(ArrayList<IdProvider> listItems) {
        updateList(listItems);
    }

    @Override
    public void onDataLoadedWithError() {
        // Null items make updateList clear any existing rows. On a first load, the adapter is
        // built with null items.
        updateList(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister from both sources before dropping the provider; reloadContent and
        // onSortOrderSelected dereference dataProvider, so they must not run after this.
        getFavoriteManager().removeChangeListener(this);
        dataProvider.removeListener(this);
        dataProvider = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until the first load has built an adapter.
        if (adapter != null) {
            if (position == 0) {
                onSearchRequested();
            } else {
                // Position 1 maps to adapter item 0, because position 0 is the search row; the
                // cast assumes every item is a ParsedRecord.
                ParsedRecord event = (ParsedRecord) adapter.getItem(position - 1);

                Bundle args = new Bundle();
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", event.getInt("Id"));
                args.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 0);

                // Opens the fragment class for tab position 0, with the event id and type 0 as
                // arguments.
                startFragment(this, ArtistTabFragments.fragmentClassForPosition(0), args);
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        Bundle args = new Bundle();
        args.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1281);
        // Passes the current content source along as a serializable extra with the search data.
        args.putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", getContentSource());
        // The arguments are: no initial query, no preselected text, args as app search data, and
        // not a global search. Returning true marks the request as handled.
        getActivity().startSearch(null, false, args, false);
        return true;
    }

    /**
     * listItems is null on the error path; both branches pass it through to the show methods
     * unchanged.
     */
    private void updateList(ArrayList<IdProvider> listItems) {
        if (adapter == null) {
            adapter = new EventAdapter(getActivity(), listItems, adapterHandler);
            showResultWithAdapter(getView(), listItems, adapter, null);
        } else {
            ((ItemListAdapter) adapter).clear();
            if (listItems != null) {
                ((ItemListAdapter) adapter).addAll(listItems);
            }
            // After an in-place refill, the list only redraws once this notify call runs.
            adapter.notifyDataSetChanged();

            showResult(getView(), listItems, null);
        }
    }

    @Override
    protected SortOrderItem[] createSortOrders(Context context) {
        // Title order is always offered and is always first; the custom order is added only when
        // the config flag is set.
        if (ConfigManager.getInstance(context).getBoolean("schedule_event_with_sort_orders")) {
            return new SortOrderItem[] { titleSortOrder, customSortOrder };
        } else {
            return new SortOrderItem[] { titleSortOrder };
        }
    }

    @Override
    protected BaseTagFilter createContentSource(Context context, BaseTagFilter.FilterListener listener) {
        Bundle args = getArguments();

        // Restricted tags take precedence and use an OR filter. For example, arguments with both
        // RESTRICTED_TAG_IDS and EXCLUDE_TAG_IDS build only the OR filter, and the exclusions are
        // ignored.
        if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS")) {
            return new TagOrFilterBase(context, listener, args.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"), 0, 51301);
        } else if (args != null && args.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS")) {
            // With exclusions present, both the include array and the exclude array go to the AND
            // filter.
            return new TagFilterBase(context, listener, args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"), args.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"), 0, 51301);
        } else {
            // Without arguments, the filter gets no tag ids.
            return new TagFilterBase(context, listener, args != null ? args.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null, 0, 51301);
        }
    }

    @Override
    protected void onTagFilterLoaded(TagFilter contentSource, View view) {
        super.onTagFilterLoaded(contentSource, view);

        // Runs after the filter loads; the adapter may still be null here if no data has arrived
        // yet.
        setupList(view, (BaseTagFilter) contentSource, adapter, true);
    }

    @Override
    public void onFavoritesChanged(boolean artist) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The refresh runs later on uiHandler, so it rechecks that the fragment still has
                // an activity and that an adapter exists.
                if (getActivity() != null && adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSortOrderSelected(SortOrderItem sortOrder) {
        super.onSortOrderSelected(sortOrder);

        // Same reset as reloadContent, except the new order is set first so the provider's next
        // run uses it.
        adapter = null;
        dataProvider.setSortOrder(sortOrder);
        dataProvider.run();
    }

    /**
     * Reports the Events screen type and binds favorite cells with each row's title and id.
     */
    private class EventAdapter extends ItemListAdapter {

        public EventAdapter(Context context, ArrayList<IdProvider> items, Handler uiHandler) {
            super(context, items, uiHandler);
        }

        @Override
        public Screen getType() {
            return Screen.Events;
        }

        @Override
        protected ListCell createItemView(Context context, int type) {
            // Favorite cells are only used in artist/event mode
            if (ArtistEventConstants.ARTIST_EVENT != NotificationChannels.AlertMode.ArtistEvent) {
                return super.createItemView(context, type);
            } else {
                return new FavoriteListCell(context);
            }
        }

        @Override
        public void bindView(Context context, View view, int index, int type) {
            super.bindView(context, view, index, type);

            // Only FavoriteListCell views backed by ParsedRecord items get the favorite binding;
            // other rows keep the base binding.
            if (view instanceof FavoriteListCell) {
                Object obj = getItem(index);
                if (obj instanceof ParsedRecord) {
                    ParsedRecord event = (ParsedRecord) obj;
                    FavoriteListCell cell = (FavoriteListCell) view;
                    // Favorite type 0 is the same type EventFavoriteToggle uses when it adds or
                    // removes event favorites.
                    cell.setFavoriteItem(event.getString("Title"), event.getInt("Id"), 0);
                }
            }
        }
    }

}
