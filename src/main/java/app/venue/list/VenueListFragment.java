/*
 * Shows the venue list screen, fed by a VenueLoader that calls back onDataLoaded or
 * onDataLoadedWithError, both of which hand the rows to showVenues to build or refill a
 * VenueAdapter. Sort orders are title and, when a config flag allows, distance. Choosing distance
 * registers the fragment with the shared LocationTracker, and its onLocationUpdate either reruns
 * the loader or hides the list behind a stateful message view. Setting the adapter field to null
 * is how every rebuild is requested, so the next showVenues creates a fresh adapter. The location
 * callback is registered in onCreateView or onSortOrderSelected and removed in onDestroyView.
 */
package app.venue.list;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.FilterableListFragment;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys.IdProvider;
import com.allevan.android.goevent.goframework.data.DetailViewType;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader.DataListener;
import com.allevan.android.goevent.goframework.tagfilter.and.TagFilterBase;
import com.allevan.android.goevent.goframework.tagfilter.or.TagOrFilterBase;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.widget.ListCell;
import com.allevan.android.goevent.goframework.widget.adapter.RecordAdapter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView;
import com.allevan.signalfestival.R;

import app.ads.Ad;
import app.artists.ArtistTabFragments;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VenueListFragment extends FilterableListFragment implements AdapterView.OnItemClickListener, LocationTracker.LocationCallback2, DataListener {

    /**
     * The third argument orders by the TitleOrder and Subtitle columns that VenueLoader's query
     * produces, using localized collation.
     */
    private static final GOSortOrderView.SortOrderItem TITLE_SORT = new GOSortOrderView.SortOrderItem(50903, 50911, "TitleOrder COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC");
    /**
     * VenueDistance is the constant 0 in VenueLoader's query, so the real nearest-first order
     * comes from the in-memory sort in VenueLoader.onDataReady.
     */
    private static final GOSortOrderView.SortOrderItem DISTANCE_SORT = new GOSortOrderView.SortOrderItem(50902, 50910, "VenueDistance");
    /**
     * Assigned in onCreateView; reloadContent, the adapter, onSortOrderSelected and onDestroyView
     * all dereference it, so they rely on onCreateView having run first.
     */
    private LocationTracker locationManager;

    /**
     * Turns false for good once handleFilterResult sets fromActivityResult, because nothing in
     * this class sets that field back to false.
     */
    private boolean canReload() {
        return !fromActivityResult;
    }

    @Override
    public void reloadContent() {
        // Clearing the adapter makes the next showVenues build a new VenueAdapter instead of
        // refilling the old one.
        adapter = null;
        // With distance sort and no known location, no query runs. A saved 1027 is lowered to 1025
        // so onLocationUpdate takes its default branch and shows the error view instead of
        // rerunning the loader; a saved 1026 shows state 669 again.
        if (getSelectedSortOrder() == DISTANCE_SORT && locationManager.getLastLocation() == null) {
            if (viewState == 1027)
                viewState = 1025;
            onLocationUpdate(viewState, null);
        } else
            dataProvider.run();
    }

    @Override
    public MetricEvent getViewMetric() {
        return MetricEvent.VenueEvents.trackScreenView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setEmptyTitle(TextManager.getInstance(getContext()).getText(50714));
        locationManager = LocationTracker.getInstance(getActivity());
        // Only the sort order selected at creation is checked here; onSortOrderSelected registers
        // or removes the callback on later changes.
        if (getSelectedSortOrder() == DISTANCE_SORT)
            locationManager.registerCallback(VenueListFragment.this);
        // Passing this as the DataListener makes the loader's results arrive in onDataLoaded or
        // onDataLoadedWithError.
        dataProvider = new VenueLoader(getActivity(), this);
        return view;
    }

    @Override
    public void onDataLoaded(ArrayList<IdProvider> data) {
    	// The check on 50902 matches DISTANCE_SORT's first constructor argument. VenueLoader
    	// empties the list when no location is known, so an empty distance result shows the 1025
    	// error state; showVenues still runs afterwards with the empty list.
    	if(getSelectedSortOrder().labelResId == 50902 && data != null && data.size() == 0){
            onLocationUpdate(1025, null);
    	}
        showVenues(data);
    }

    @Override
	public void onDataLoadedWithError() {
		// A failed load reaches showVenues as null, which is passed to the result helpers and is
		// not added to an existing adapter.
		showVenues((ArrayList<IdProvider>)null);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check is needed because the callback is registered only when distance sort was
        // chosen. The loader is dropped here and recreated in the next onCreateView.
        if (locationManager.hasCallback(this))
            locationManager.removeCallback(this);
        dataProvider.removeListener(this);
        dataProvider = null;
    }

    /**
     * Being an inner class, the adapter reads the fragment's current sort order and
     * locationManager on every bind, so its distance text follows the selected order.
     */
    private class VenueAdapter extends RecordAdapter {

        public VenueAdapter(Context context, List<IdProvider> records, Handler handler) {
            super(context, records, handler);
        }

        @Override
        public Ad.Screen getScreen() {
            return Ad.Screen.Venues;
        }

        @Override
        protected String getDistanceText(ParsedRecord record) {
            // Worked example: at 1500 m a non-US locale formats 1500/1000.0 = 1.5 with text 51701,
            // while US formats 1.5 × 0.62137 ≈ 0.93 with 51703. At 800 m US shows round(800 ×
            // 1.09361) = 875 with 51704. Above 50000 m a fixed text with no number is used.
            if (getSelectedSortOrder() == DISTANCE_SORT) {
                Location location = locationManager.getLastLocation();
                if (location == null)
                    return null;
                // Compares the app locale's ISO3 country with that of Locale.US, ignoring case.
                boolean isUS = LocaleManager.Companion.getLocale().getISO3Country().equalsIgnoreCase(Locale.US.getISO3Country());
                double venueLat = record.getDouble("Latitude");
                double venueLng = record.getDouble("Longitude");

                // distanceBetween writes the distance in meters to result[0] (result[1] gets the
                // initial bearing). It is truncated to whole meters.
                float[] result = new float[2];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), venueLat, venueLng, result);
                int distance = (int) result[0];

                // US locale shows miles and yards instead of kilometers and meters
                if (distance > 50000)
                    return isUS
                            ? TextManager.getInstance(getContext()).getText(51705)
                            : TextManager.getInstance(getContext()).getText(51700);
                else if (distance > 1000)
                    return isUS
                            ? String.format(Locale.US, TextManager.getInstance(getContext()).getText(51703), distance / 1000.0f * 0.62137f)
                            : String.format(Locale.US, TextManager.getInstance(getContext()).getText(51701), distance / 1000.0f);
                else
                    return isUS
                            ? String.format(Locale.US, TextManager.getInstance(getContext()).getText(51704), Math.round(distance * 1.09361f))
                            : String.format(Locale.US, TextManager.getInstance(getContext()).getText(51702), distance);
            }
            // Title sort and any other order fall back to the base adapter's distance text.
            return super.getDistanceText(record);
        }

        @Override
        public void bindView(Context context, View view, int i, int viewType) {
            // The base binding runs first, and the rating widget is then adjusted on top of it.
            super.bindView(context, view, i, viewType);

            Object item = getItem(i);
            // Requires the config flag, a ListCell view and a ParsedRecord item; rows that fail
            // any of these keep what super bound.
            if (ConfigManager.getInstance(context).getBoolean("object_rating_enabled") && view instanceof ListCell && item instanceof ParsedRecord) {
                ListCell cell = (ListCell)view;
                ParsedRecord record = (ParsedRecord)item;
                // Rateable comes from the query's is_rateable column. A value of 1 shows the
                // rating bound to the record Id; any other value hides the rating view.
                if (record.getInt("Rateable") == 1)
                    cell.setRating(4, record.getInt("Id"));
                else
                    cell.getRatingView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onTagFilterLoaded(TagFilter contentSourceFilter, View contentView) {
        super.onTagFilterLoaded(contentSourceFilter, contentView);
        setupList(contentView, (BaseTagFilter)contentSourceFilter, adapter, true);
    }

    @SuppressWarnings("unchecked")
    private void showVenues(ArrayList<IdProvider> data) {
        // The first load creates the adapter and shows it through showResultWithAdapterFlag. Later
        // loads clear and refill the same adapter, then notify it so the list redraws.
        if (adapter == null) {
            adapter = new VenueAdapter(getContext(), data, handler);
            showResultWithAdapterFlag(getView(), data, adapter, null, canReload());
        }
        else {
            ((RecordAdapter) adapter).clear();
            if (data != null)
                ((RecordAdapter) adapter).addAll(data);
            showResultWithFlag(getView(), data, null, canReload());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until a first load has created the adapter.
        if (adapter != null) {
            // the first row opens the search
            if (position == 0) {
                onSearchRequested();
            }
            else {
                // List positions are one ahead of adapter positions because of the search row, so
                // a tap at list position 3 reads adapter item 2.
                int adapterPosition = position - 1;
                if (adapter.isEnabled(adapterPosition)) {
                    ParsedRecord item = (ParsedRecord)adapter.getItem(adapterPosition);
                    Bundle extras = new Bundle();
                    if (item != null) {
                        // DETAIL rows open the tab fragment at position 4 with the venue id and
                        // type 4. SCHEDULE rows open VenueListActivity with the id and whether
                        // NbObjects, the venue's show count, is above zero. Any other type does
                        // nothing.
                        if (item.getInt("DetailViewType") == DetailViewType.DETAIL.getType()) {
                            extras.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", item.getInt("Id"));
                            extras.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", 4);
                            startFragment(this, ArtistTabFragments.fragmentClassForPosition(4), extras);
                        }
                        else if (item.getInt("DetailViewType") == DetailViewType.SCHEDULE.getType()) {
                            extras.putInt(VenueListActivity.Extras.getIdKey(), item.getInt("Id"));
                            extras.putBoolean(VenueListActivity.Extras.getFlagKey(), item.getInt("NbObjects") > 0);
                            startFragment(this, VenueListActivity.class, extras);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appDataBundle = new Bundle();
        // The search receives type 1285 and the current content source, so it can reuse the active
        // tag filter.
        appDataBundle.putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", 1285);
        appDataBundle.putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", getContentSource());
        getActivity().startSearch(null, false, appDataBundle, false);
        return true;
    }

    @Override
    protected GOSortOrderView.SortOrderItem[] createSortOrders(Context context) {
        // Distance sort is offered only when the config flag is set; otherwise title is the only
        // order.
        if (ConfigManager.getInstance(context).getBoolean("schedule_venue_with_coordinates"))
            return new GOSortOrderView.SortOrderItem[] {TITLE_SORT, DISTANCE_SORT};
        else
            return new GOSortOrderView.SortOrderItem[] {TITLE_SORT};
    }

    @Override
    protected BaseTagFilter createContentSource(Context context, BaseTagFilter.FilterListener listener) {
        Bundle ag = getArguments();

        // Argument keys are checked in a fixed precedence: restricted ids build an OR filter,
        // exclude ids build an AND filter with include and exclude lists, and filter ids alone
        // build an AND filter. For example, arguments holding both restricted and exclude keys get
        // the OR filter and the exclusions are ignored.
        if (ag != null && ag.containsKey("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"))
            return new TagOrFilterBase(
                    context,
                    listener,
                    ag.getIntArray("com.allevan.android.goevent.goframework.args.RESTRICTED_TAG_IDS"),
                    4,
                    51301
            );
        else if (ag != null && ag.containsKey("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"))
            return new TagFilterBase(
                    context,
                    listener,
                    ag.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"),
                    ag.getIntArray("com.allevan.android.goevent.goframework.args.EXCLUDE_TAG_IDS"),
                    4,
                    51301
            );
        else if (ag != null && ag.containsKey("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS"))
            return new TagFilterBase(
                    context,
                    listener,
                    (ag != null ? ag.getIntArray("com.allevan.android.goevent.goframework.args.FILTER_TAG_IDS") : null),
                    4,
                    51301
            );

        // Without arguments or any known key, the content source is created with no tag ids.
        return new TagFilterBase(context, listener, null, 4, 51301);
    }

    @Override
    public void onSortOrderSelected(GOSortOrderView.SortOrderItem order) {
        super.onSortOrderSelected(order);
        // Nulling the adapter makes the next load rebuild it. The new order is handed to the
        // loader before any run.
        adapter = null;
        View fragmentLayout = getView();

        dataProvider.setSortOrder(order);

        // For distance, the texts are swapped and the loader is not run here; it runs when the
        // tracker reports state 1027.
        if (order.labelResId == 50902) {
            if (fragmentLayout != null) {
                StatefulView statefulView = (StatefulView)fragmentLayout.findViewById(R.id.stateful_view);
                statefulView.setErrorTitle(TextManager.getInstance(fragmentLayout.getContext()).getText(50703));
                statefulView.setLoadingText(TextManager.getInstance(fragmentLayout.getContext()).getText(101300));
            }
            locationManager.registerCallback(this);
        }
        else {
            if (fragmentLayout != null) {
                StatefulView statefulView = (StatefulView)fragmentLayout.findViewById(R.id.stateful_view);
                statefulView.setErrorTitle(TextManager.getInstance(fragmentLayout.getContext()).getText(112));
                statefulView.setLoadingText(TextManager.getInstance(fragmentLayout.getContext()).getText(110));
            }
            // Leaving distance sort stops location updates and reloads at once in the new order.
            locationManager.removeCallback(this);
            dataProvider.run();
        }
    }

    /**
     * Holds the last state passed to onLocationUpdate, starting at 1026; reloadContent reads it
     * when no location is known.
     */
    private int viewState = 1026;
    @Override
    public void onLocationUpdate(int state, Location location) {
        View fragmentLayout = getView();
        // Without a view, nothing changes, including viewState.
        if (fragmentLayout == null)
            return;

        ListView list;
        StatefulView statefulView;

        // 1027 reloads the list, 1026 and every other state hide it behind the stateful view
        switch (state) {
        case 1026:
            list = (ListView)fragmentLayout.findViewById(android.R.id.list);
            statefulView = (StatefulView)fragmentLayout.findViewById(R.id.stateful_view);
            list.setVisibility(View.GONE);
            statefulView.setVisibility(View.VISIBLE);
            statefulView.setState(669);
            break;
        // Leaves visibility untouched; showVenues updates the list when the rerun finishes.
        case 1027:
            dataProvider.run();
            break;
        default:
            list = (ListView)fragmentLayout.findViewById(android.R.id.list);
            statefulView = (StatefulView)fragmentLayout.findViewById(R.id.stateful_view);
            list.setVisibility(View.GONE);
            statefulView.setVisibility(View.VISIBLE);
            statefulView.setErrorTitle(TextManager.getInstance(fragmentLayout.getContext()).getText(50703));
            statefulView.setState(668);
        }

        // Stored for every state that reaches this point, including 1027.
        viewState = state;
    }

    @Override
    public void handleFilterResult(int requestCode, int resultCode, Intent data) {
        // Set before super handles the result, so showVenues passes false from then on.
        fromActivityResult = true;
        super.handleFilterResult(requestCode, resultCode, data);
    }

    private boolean fromActivityResult = false;

    /**
     * Created with the fragment, bound to the constructing thread's Looper, and passed to every
     * VenueAdapter.
     */
    private Handler handler = new Handler();
}
