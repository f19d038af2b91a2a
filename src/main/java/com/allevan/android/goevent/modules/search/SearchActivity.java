/*
 * Runs a search started by the system search action. The query is saved as a recent suggestion,
 * and a search type integer from the intent's app data bundle picks one of two paths: an SQL LIKE
 * query over events, artists, venues or a union of artists and events, or a match against a list
 * of map venues passed in the same bundle. SQL searches run through a loader whose cursor fills
 * the list through an object cursor adapter. Map searches are sorted in memory by distance bucket
 * and shown through SearchResultAdapter. The cursorAdapter field tells item clicks which path ran:
 * when it is set, a click opens the detail screen for the row's type and id; when it is not, the
 * chosen map result is written to preferences and the activity closes.
 */
package com.allevan.android.goevent.modules.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.goframework.GOFragmentActivity;
import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.data.RowCursorLoader;
import com.allevan.android.goevent.goframework.data.SearchCursor;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.LocationTracker;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.search.GOSearchRecentSuggestionsProvider;
import com.allevan.android.goevent.goframework.search.location.LocatedSearchItem;
import com.allevan.android.goevent.goframework.search.location.TextSearch;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.widget.EmptyView;
import com.allevan.android.goevent.goframework.widget.list.ObjectCursorAdapter;
import com.allevan.signalfestival.R;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * Activity displaying search results across all content based on a search query.
 */
public class SearchActivity extends GOFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Map search results in sorted order; a list index matches the adapter position, which
     * onItemClick relies on when it stores the chosen item. Replaced with an empty list at the
     * start of every search.
     */
    private ArrayList<LocatedSearchItem> results;

    /**
     * Read from app data. The switch below handles 1281, 1282, 1283, 1284 and 1285; any other
     * value leaves both sql and the map list unset, so the list gets no adapter and shows the
     * empty view.
     */
    private int searchType;
    /**
     * Set only when an SQL search finishes loading and stays null for map searches, which is how
     * onItemClick tells the two kinds of result apart.
     */
    private ObjectCursorAdapter cursorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get and process search query here
        final Intent queryIntent = getIntent();
        final String queryAction = queryIntent.getAction();
        // Only a search intent builds the screen; any other action leaves the activity without a
        // content view.
        if (Intent.ACTION_SEARCH.equals(queryAction)) {

            results = new ArrayList<LocatedSearchItem>();

            setContentView(R.layout.search);

            if (findViewById(R.id.toolbar) != null) {
                setupMenuBar();
            }

            final ListView searchListView = (ListView) findViewById(android.R.id.list);
            ThemeManager.getInstance(this).removeDivider(searchListView);

            final EmptyView emptyView = (EmptyView) findViewById(android.R.id.empty);

            final String query = queryIntent.getStringExtra(SearchManager.QUERY);

            setTitle(query);

            // Record the query string in the recent queries suggestions provider.
            final SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    GOSearchRecentSuggestionsProvider.authority,
                    1);
            // Saved with no second line of text. The mode passed to the constructor must match the
            // one the suggestions provider declares.
            suggestions.saveRecentQuery(query, null);

            // Cached content is emptied before any results for the new query are loaded.
            ContentCache.getInstance(this).clear();

            final Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);

            // Single quotes are doubled so the query stays inside the SQL string literals.
            final String escapedQuery = query != null ? query.replace("'", "''") : null;

            // Stays null for map searches and unknown types; only a non-null value starts the
            // loader below.
            String sql = null;

            // Copied into withTags and passed to RowCursorLoader. It is set for the events,
            // artists and venues searches and left false for the shows search.
            boolean useTagFilter = false;

            if (appData != null) {
                searchType = appData.getInt("com.allevan.android.goevent.extra.SEARCH_TYPE");

                switch (searchType) {
                    case 1281:
                        useTagFilter = true;

                        // In the format pattern each %% becomes a literal percent sign and %1$s
                        // inserts the escaped query into every LIKE, so a query of rock'n yields
                        // LIKE '%rock''n%' on title, subtitle and description. The ##TAG_FILTER##
                        // marker is left in the text for RowCursorLoader, and every row carries
                        // ObjectType 0.
                        sql = String.format(
                                Locale.US,
                                "SELECT Events._id      AS Id, Events.title     AS Title, Events.subtitle AS Subtitle, Events.description AS Description, Events.photo_suffix AS PhotoSuffix, 0 AS ObjectType FROM Events WHERE (Events.title LIKE '%%%1$s%%' OR Events.subtitle LIKE '%%%1$s%%' OR Events.description LIKE '%%%1$s%%') ##TAG_FILTER## ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC",
                                escapedQuery
                        );

                        GOAnalyticsManager.Companion
                                .from(this)
                                .trackEvent(MetricEvent.EventTracking.trackSearch(query));

                        GOAnalyticsManager.Companion
                                .from(this)
                                .trackEvent(MetricEvent.SearchEvents.searchType(MetricEvent.SearchEvents.SearchType.EVENT.getType()));

                        break;
                    // Unions matching artists (ObjectType 2) and events (ObjectType 0), then
                    // left-joins ShowsExtended on both id and type, so an artist and an event that
                    // share an id match different rows.
                    case 1282:
                        // Search in Shows
                        sql = String.format(
                                Locale.US,
                                "SELECT Id, Title, Subtitle, Description, PhotoSuffix, ObjectType FROM ( SELECT Artists._id      AS Id, Artists.title     AS Title, Artists.subtitle AS Subtitle, Artists.description AS Description, Artists.photo_suffix AS PhotoSuffix, 2 AS ObjectType FROM Artists WHERE Artists.title LIKE '%%%1$s%%' OR Artists.subtitle LIKE '%%%1$s%%' OR Artists.description LIKE '%%%1$s%%' UNION ALL SELECT Events._id      AS Id, Events.title     AS Title, Events.subtitle AS Subtitle, Events.description AS Description, Events.photo_suffix AS PhotoSuffix, 0 AS ObjectType FROM Events WHERE Events.title LIKE '%%%1$s%%' OR Events.subtitle LIKE '%%%1$s%%' OR Events.description LIKE '%%%1$s%%' ) LEFT JOIN ShowsExtended ON ShowsExtended.object_id = Id AND ShowsExtended.object_type = ObjectType ##TAG_FILTER## ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC",
                                escapedQuery
                        );

                        GOAnalyticsManager.Companion
                                .from(this)
                                .trackEvent(MetricEvent.SearchEvents.searchType(MetricEvent.SearchEvents.SearchType.SHOW.getType()));

                        break;
                    case 1283:
                        useTagFilter = true;

                        final String artistQuery = String.format(
                                Locale.US,
                                "SELECT Artists._id      AS Id, Artists.title     AS Title, Artists.subtitle AS Subtitle, Artists.description AS Description, Artists.photo_suffix AS PhotoSuffix, 2 AS ObjectType FROM Artists WHERE (Artists.title LIKE '%%%1$s%%' OR Artists.subtitle LIKE '%%%1$s%%' OR Artists.description LIKE '%%%1$s%%') ##TAG_FILTER## ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC",
                                escapedQuery
                        );

                        GOAnalyticsManager.Companion
                                .from(this)
                                .trackEvent(MetricEvent.ArtistEvents.trackSearch(query));

                        GOAnalyticsManager.Companion
                                .from(this)
                                .trackEvent(MetricEvent.SearchEvents.searchType(MetricEvent.SearchEvents.SearchType.ARTIST.getType()));

                        sql = artistQuery;

                        break;

                    case 1284:
                        // -1 is the fallback when no map id was passed. In that case nothing is
                        // searched, no adapter is set and no analytics are sent.
                        int mapId = appData.getInt("com.allevan.android.goevent.extra.MAP_ID", -1);

                        if (mapId != -1) {
                            final Context context = getApplicationContext();

                            ArrayList venues;

                            // The venue list comes from the same bundle, and TextSearch matches it
                            // against the raw, unescaped query.
                            venues = (ArrayList) appData.getSerializable("com.allevan.android.goevent.extra.MAP_VENUES");
                            TextSearch<LocatedSearchItem> textSearch = new TextSearch<>(venues, query, new Comparator<LocatedSearchItem>() {

                                @Override
                                public int compare(LocatedSearchItem lhs, LocatedSearchItem rhs) {
                                    LocationTracker tracker = LocationTracker.getInstance(context);
                                    // Distance buckets are capped at 31 and compared as floats,
                                    // and the int difference puts nearer buckets first. Buckets 3
                                    // and 7 give -4, so lhs sorts ahead; buckets 40 and 35 both
                                    // cap to 31 and tie.
                                    float corporation = (float) Math.min(tracker.getDistanceBucket(lhs.getLatLng(), SearchActivity.this), 31);
                                    float nonCorporation = (float) Math.min(tracker.getDistanceBucket(rhs.getLatLng(), SearchActivity.this), 31);

                                    int compareResult = (int) (corporation - nonCorporation);

                                    // If either item has rank 0 and the distances are equal, order by count.
                                    if (((lhs.getRank() == 0 || rhs.getRank() == 0)) && (lhs.getCount() != rhs.getCount()) && compareResult == 0) {

                                        // Adding the count difference puts the lower count first:
                                        // counts 5 and 2 give 3, so rhs sorts ahead.
                                        compareResult += (lhs.getCount() - rhs.getCount());
                                    }

                                    // Then by description.
                                    if (compareResult == 0) {
                                        // Reached only on a full tie, so the case-insensitive
                                        // description order is the last sort key.
                                        compareResult += lhs.getDescription().compareToIgnoreCase(rhs.getDescription());
                                    }

                                    return compareResult;
                                }
                            });
                            // The cast expects getSortedItems to return an ArrayList. The result
                            // replaces the empty list and backs both the adapter and click
                            // handling.
                            results = (ArrayList<LocatedSearchItem>) textSearch.getSortedItems();
                            // This activity is passed as the FragmentActivity that the adapter
                            // uses for distance text.
                            SearchResultAdapter adapter = new SearchResultAdapter(context, results, this);
                            if (searchListView != null) {
                                searchListView.setAdapter(adapter);
                            }

                            GOAnalyticsManager.Companion
                                    .from(this)
                                    .trackEvent(MetricEvent.MapEvents.searchMapId(String.valueOf(mapId)));

                            GOAnalyticsManager.Companion
                                    .from(this)
                                    .trackEvent(MetricEvent.MapEvents.trackSearch(query));

                            GOAnalyticsManager.Companion
                                    .from(this)
                                    .trackEvent(MetricEvent.SearchEvents.searchType(MetricEvent.SearchEvents.SearchType.MAP.getType()));
                        }

                        break;

                    case 1285:
                        useTagFilter = true;

                        sql = String.format(
                                Locale.US,
                                "SELECT Venues._id      AS Id, Venues.title     AS Title, Venues.subtitle AS Subtitle, Venues.description AS Description, Venues.photo_suffix AS PhotoSuffix, 4 AS ObjectType FROM Venues WHERE (Venues.title LIKE '%%%1$s%%' OR Venues.subtitle LIKE '%%%1$s%%' OR Venues.description LIKE '%%%1$s%%') ##TAG_FILTER##  ORDER BY Title COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC",
                                escapedQuery
                        );

                        GOAnalyticsManager.Companion
                                .from(this)
                                .trackEvent(MetricEvent.VenueEvents.trackSearch(query));

                        GOAnalyticsManager.Companion
                                .from(this)
                                .trackEvent(MetricEvent.SearchEvents.searchType(MetricEvent.SearchEvents.SearchType.VENUE.getType()));

                        break;
                }
            }

            if (sql != null) {
                // appData is non-null here because sql is only assigned inside the appData branch.
                // If no tag formatter was passed, getSerializable returns null and null goes to
                // the loader.
                final BaseTagFilter tagFilterFormatter = (BaseTagFilter) appData.getSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER");

                // Final copies so the anonymous callbacks can capture them.
                final String sqlQuery = sql;
                final boolean withTags = useTagFilter;

                // Loader id 1 with no arguments. initLoader reuses an existing loader with that
                // id, such as after a configuration change, instead of running the query again.
                LoaderManager
                        .getInstance(this)
                        .initLoader(
                                1,

                                null,

                                new LoaderManager.LoaderCallbacks<Cursor>() {
                                    @Override
                                    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                                        return new RowCursorLoader(
                                                SearchActivity.this,

                                                sqlQuery,

                                                tagFilterFormatter,

                                                withTags,

                                                null, null
                                        );
                                    }

                                    @Override
                                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                                        // The cursor is wrapped together with the query, and the
                                        // new adapter, keyed on the Id column, replaces whatever
                                        // adapter the list held.
                                        SearchCursor searchCursor = new SearchCursor(data, query);

                                        cursorAdapter = new ObjectCursorAdapter(SearchActivity.this, searchCursor, "Id");

                                        searchListView.setAdapter(cursorAdapter);
                                    }

                                    @Override
                                    public void onLoaderReset(Loader<Cursor> loader) {
                                        // Cancels any load still in progress when the loader is
                                        // reset.
                                        loader.cancelLoad();
                                    }
                                }
                        );
            }

            // The empty view's title is looked up by text id. The list shows this view whenever
            // its adapter is empty or not yet set.
            emptyView.setTitle(TextManager.getInstance(this).getText(50704));
            searchListView.setEmptyView(emptyView);
            searchListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A non-null cursorAdapter means the list shows SQL rows; otherwise the position indexes
        // the map results.
        if(cursorAdapter != null){
            //not map.
            Cursor cursor = cursorAdapter.getCursor();
            // Moving the adapter's cursor to the clicked position lets the Id and ObjectType
            // columns be read for that row. The intent factory gets the SQL ObjectType (0, 2 or 4)
            // and may return null, in which case nothing opens.
            cursor.moveToPosition(position);
            final int objectId = CursorUtils.getInt(cursor, "Id");
            final int objectType = CursorUtils.getInt(cursor, "ObjectType");

            Intent intent = GoeventIntentFactory.createIntent(this, objectType, objectId);
            if(intent != null){
                startActivity(intent);
            }
        }else{
            //map.
            SecurePreferences pref = new SecurePreferences("goevent", getApplicationContext());
            SharedPreferences.Editor edit = pref.edit();
            // Stores the chosen result's rank and id under the map search keys. commit writes
            // synchronously, so both values are saved before the activity finishes.
            edit.putInt(PreferenceKeys.getMapSearchResultType(), results.get(position).getRank());
            edit.putString(PreferenceKeys.getMapSearchResultId(), results.get(position).getId());
            edit.commit();

            this.finish();
        }
    }

}
