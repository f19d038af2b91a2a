/*
 * Extends the schedule screen with a list kept in step with the date picker, plus up to two filter
 * buttons: one for tags and one for venues. When the tag filter loads, an optional venue query
 * builds the venue filter, the provider gets the selected venue, and loadSchedule starts the data
 * load. onDataLoaded then maps each picker date to the list row where its shows begin
 * (sectionPositions) and records the dates that have no shows (emptyDateIndices). Scroll callbacks
 * use that map to move the date picker, and picking a date moves the list, with ignoreScroll
 * suppressing the echo. Filter results arrive in handleFilterResult, which updates the filters and
 * buttons and reloads the content.
 */
package app.schedule.filter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.schedule.view.ScheduleFragment;
import app.schedule.view.ScheduleItem;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.util.DateFormatter;
import com.allevan.android.goevent.goframework.data.RowCursorLoader;
import com.allevan.android.goevent.goframework.filterpicker.FilterButton;
import com.allevan.android.goevent.goframework.filterpicker.FilterItem;
import com.allevan.android.goevent.goframework.filterpicker.FilterOption;
import com.allevan.android.goevent.goframework.cursor.CursorGrouper;
import com.allevan.android.goevent.goframework.cursor.DateGrouper;
import com.allevan.android.goevent.goframework.cursor.DateRangeIndex;
import com.allevan.android.goevent.goframework.cursor.SortedCursorIndex;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys.IdProvider;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.TagManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.model.Timestamps;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.CellFactory;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.HeaderFactory;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.SortOrderItem;
import com.allevan.signalfestival.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleFilterFragment extends ScheduleFragment implements OnScrollListener, AbstractCursorLoader.DataListener {

    //==========================
    // STATIC OBJECT
    //==========================
    private static final SortOrderItem SHOW_SORT_ORDER = new SortOrderItem(50900, 50908, "ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,", new CellFactory() {
        @Override
        public CursorGrouper<?> createCell(Cursor pCursor) {
            // Rows are grouped into one cell per calendar day of the RefDate column, and each cell
            // is labelled with the EEEdMMMM pattern.
            DateGrouper dateGrouper = new DateGrouper(pCursor, "RefDate", com.allevan.android.goevent.gcframework.util.DateFormatter.DatePattern.EEEdMMMM);
            return dateGrouper;
        }
    }, new HeaderFactory() {

        @Override
        public SortedCursorIndex<?> createHeader(Cursor pCursor) {
            // Headers are built from ShowDateStart and ShowTimeStart, relative to the current time
            // taken when each header is created, so every new cursor gets a fresh "now".
            return new DateRangeIndex(pCursor, "ShowDateStart", "ShowTimeStart", new Date());
        }
    });

    //==========================
    // FIELDS
    //==========================
    private String allVenuesLabel;

    /**
     * Holds the venue picked in the venue filter. isFilterMissing treats null and the all-venues
     * label alike as no venue restriction. The value is saved to and restored from the instance
     * state bundle.
     */
    private FilterOption selectedVenue;
    private LinearLayout filterBar;
    /**
     * Holds one entry per date in dates, in the same order. Each entry is that date's first row
     * index in the loaded data plus one, or -1 when the date has no rows. The list stays null
     * until the first non-empty load, which onScroll checks for.
     */
    private List<Integer> sectionPositions;
    /**
     * Holds indices into dates for days with no rows. They are passed to the date picker as
     * disabled dates, and showResultAt uses them to jump to a neighbouring day.
     */
    private List<Integer> emptyDateIndices;

    /**
     * Set before a programmatic list jump so that the onScroll it triggers does not select another
     * date. It is cleared by the next onScroll with visible items, or when scrolling goes idle.
     */
    private Boolean ignoreScroll = false;
    /**
     * True while the user drags or the list flings; in that state onScroll only follows exact
     * section starts.
     */
    private Boolean scrolling = false;
    private FilterButton firstFilterButton;
    private FilterButton secondFilterButton;
    /**
     * Turned on once a filter result arrives. From then on, a chosen picker date blocks
     * scroll-driven date changes, and showResultAt snaps to the nearest non-empty date.
     */
    private boolean dateSelectionActive = false;

    //==========================
    // INITS
    //==========================
    private void isListEmpty() {
        // With two or more filters, list mode (when a menu bar exists) hides the two-button bar
        // and binds the first filter to the single menu button. Otherwise the bar is shown and the
        // menu bar shows the default logo.
        if (filterBar != null && filters != null && filters.size() > 1) {
            if (showList && getMenuBar() != null) {
                filterBar.setVisibility(View.GONE);
                bindFilterButton(this.filters.get(0));
            } else {
                filterBar.setVisibility(View.VISIBLE);
                setDisplayDefaultLogoInMenubar(true);
                if (getMenuBar() != null) {
                    getMenuBar().refresh();
                }
            }
        } else {
            // With zero or one filter, list mode shows the default logo, and the other mode binds
            // the single filter if there is one.
            if (showList) {
                setDisplayDefaultLogoInMenubar(true);
                if (getMenuBar() != null) {
                    getMenuBar().refresh();
                }
            } else if (filters != null && filters.size() > 0) {
                bindFilterButton(this.filters.get(0));
            }
        }
    }

    private void isTimelineEmpty() {
        // Precondition: filters holds at least two items, and the buttons were created in
        // onCreateView. Each button shows its filter's chosen option text, or the filter title
        // when nothing is chosen, and opens the filter picker for that filter.
        filterBar.setVisibility(View.VISIBLE);
        firstFilterButton.setText(this.filters.get(0).getOption() != null ? this.filters.get(0).getOption().getText() : this.filters.get(0).getTitle());
        secondFilterButton.setText(this.filters.get(1).getOption() != null ? this.filters.get(1).getOption().getText() : this.filters.get(1).getTitle());

        this.firstFilterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScheduleFilterFragment.this.startFilterActivity(filters.get(0));
            }
        });
        this.secondFilterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScheduleFilterFragment.this.startFilterActivity(filters.get(1));
            }
        });
        // Reapplies the list and bar visibility rules, which may hide this bar again in list mode.
        isListEmpty();
    }

    @Override
    protected void applySingleFilter() {
        super.applySingleFilter();
        isListEmpty();
    }

    @Override
    protected void onAdapterReady() {
        this.listView.setOnScrollListener(this);
    }

    @Override
    public void reloadContent() {
        super.reloadContent();
        isListEmpty();
    }

    @Override
    protected boolean isFilterMissing() {
        // A filter counts as missing only when the base filters are missing and the venue is unset
        // or is the all-venues option, compared ignoring case.
        return super.isFilterMissing() && (selectedVenue == null || selectedVenue.getText().equalsIgnoreCase(allVenuesLabel));
    }

    //==========================
    // OVERRIDES
    //==========================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The provider is created after the base class setup and reports back to this fragment
        // through DataListener.
        super.onCreate(savedInstanceState);

        // Init data provider
        dataProvider = new ScheduleFilterProvider(this.getActivity(), this);

        // Init values
        allVenuesLabel = TextManager.getInstance(getContext()).getText(51303);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            // Init field
            filterBar = (LinearLayout) rootView.findViewById(R.id.schedule_filter_bar);
            // Both buttons are built in code and appended to the bar from the layout. Each gets
            // half a density-independent pixel of margin on its inner side: density 2.0 gives 1 px
            // each, while density 1.5 truncates 0.75 to 0 px.
            firstFilterButton = new FilterButton(getContext(), "barcontainer_text", "barcontainer_background",
                                                 "barcontainer_background_pressed");
            secondFilterButton = new FilterButton(getContext(), "barcontainer_text", "barcontainer_background",
                                                  "barcontainer_background_pressed");
            ((LinearLayout.LayoutParams) firstFilterButton.getLayoutParams()).rightMargin = (int) (0.5F * getResources()
                    .getDisplayMetrics().density);
            ((LinearLayout.LayoutParams) secondFilterButton.getLayoutParams()).leftMargin = (int) (0.5F * getResources()
                    .getDisplayMetrics().density);
            filterBar.addView(firstFilterButton);
            filterBar.addView(secondFilterButton);

            // Restores the venue picked before recreation; onTagFilterLoaded later applies it to
            // the venue filter and to the provider.
            if (savedInstanceState != null) {
                this.selectedVenue = (FilterOption) savedInstanceState
                        .getSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_VENUE");
            }
        }
        return rootView;
    }

    @Override
    public void onDataLoaded(ArrayList<IdProvider> pData) {
        // The section mapping and disabled dates are computed only for non-empty data with a live
        // view, but the base class is told about every load, including empty ones.
        if (getView() != null && pData != null && pData.size() > 0) {
            showData(pData);
            datePicker.setDisabledDates(emptyDateIndices);
        }
        super.onDataLoaded(pData);
    }

    @Override
    public void onDataLoadedWithError() {
        super.onDataLoadedWithError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment as a listener after the base teardown and releases the provider.
        dataProvider.removeListener(this);
        dataProvider = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.allevan.android.goevent.goframework.args.ARGS_SELECTED_VENUE", selectedVenue);
    }

    @Override
    public void onScroll(AbsListView list, final int firstVisibleItem, final int visibleItemCount, int totalItemCount) {

        // There is nothing to sync until showData has built the section map.
        if (sectionPositions == null) {
            return;
        }
        // sectionIndex is the date whose first row is exactly the first visible row, or -1 if
        // there is none.
        int sectionIndex = sectionPositions.indexOf(firstVisibleItem);
        // After a filter result, a chosen date is locked, so programmatic scrolling does not
        // change it.
        boolean dateLocked = this.dateSelectionActive && datePicker.getSelectedDate() != null;
        if (!scrolling) {
            if (visibleItemCount != 0) {
                if (!ignoreScroll && !dateLocked) {
                    // Walks the dates from last to first and picks the latest non-empty date whose
                    // section starts at or before the row after the first visible one. The
                    // explicit -1 check is needed because -1 is never greater than a list
                    // position. Example: sectionPositions [1, -1, 7] with firstVisibleItem 5 gives
                    // sectionIndex -1. Index 2 is skipped because 7 > 6, index 1 is empty, so date
                    // 0 is selected.
                    if (sectionIndex == -1) {
                        for (int i = sectionPositions.size() - 1; i >= 0; i--) {
                            int position = sectionPositions.get(i);
                            if (position > firstVisibleItem + 1 || position == -1) {
                                continue;
                            }
                            selectDateFromScroll(datePicker.getDateInfo(i).startDate, i);
                            break;
                        }
                    } else {
                        selectDateFromScroll(datePicker.getDateInfo(sectionIndex).startDate, sectionIndex);
                    }
                }
                // The suppression lasts for only one callback with visible rows.
                ignoreScroll = false;
            }
        } else if (sectionIndex != -1) {
            // During a drag or fling, only an exact section start moves the picker.
            selectDateFromScroll(datePicker.getDateInfo(sectionIndex).startDate, sectionIndex);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle clears ignoreScroll, so a jump that ends without a usable onScroll does not leave
        // sync switched off.
        scrolling = scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING;
        if (ignoreScroll && scrollState == SCROLL_STATE_IDLE) {
            ignoreScroll = false;
        }
    }

    /**
     * Moves only the picker highlight and the selected date; the list position stays where the
     * scroll left it.
     */
    protected void selectDateFromScroll(Date pDate, int pDatePosition) {
        datePicker.selectPosition(pDatePosition);
        setSelectedDate(pDate);
    }

    @Override
    public void onDatePicked(Date pDate, int pDatePosition) {
        super.onDatePicked(pDate, pDatePosition);
        // Jumps the list to the picked date's first row, and sets ignoreScroll so the onScroll
        // this jump causes does not select another date. The picker is then scrolled to the same
        // position.
        int position = sectionPositions.get(pDatePosition);
        ignoreScroll = true;
        listView.setSelectionFromTop(position, 0);
        datePicker.scrollToPosition(pDatePosition);
    }

    @Override
    protected SortOrderItem[] createSortOrders(Context pContext) {
        // Only the date-based order is offered on this screen.
        return new SortOrderItem[]{SHOW_SORT_ORDER};
    }

    @Override
    public void onTagFilterLoaded(final TagFilter pFilter, final View pView) {
        super.onTagFilterLoaded(pFilter, pView);

        // Do we have some venues?
        boolean showsOnMoreThanOneVenue = ConfigManager.getInstance(getContext()).getBoolean(
                "schedule_shows_on_more_than_one_venue");
        // The venue query runs only when the configuration allows several venues and the state was
        // not restored; otherwise the schedule loads with the existing filters.
        if (showsOnMoreThanOneVenue && !restored) {
            // Load the venues
            getLoaderManager().restartLoader(4, null, new LoaderManager.LoaderCallbacks<Cursor>() {

				@Override
				public Loader<Cursor> onCreateLoader(int id, Bundle args) {
					// String.format turns %% into the literal % of the LIKE pattern and fills %3$s
					// with the third argument. The first two arguments are not referenced, and the
					// ##TAG_FILTER## and ##SORT_ORDER## markers are left in the text. TitleOrder
					// sorts a title without its leading article, so "The Arena" sorts as "arena".
					// NbObjects counts each venue's shows, and DetailViewType is 0 when any link,
					// description or photo is set, otherwise 1.
					return new RowCursorLoader(getContext(), String.format(Locale.US,
                        "SELECT "
                                + "Venues._id                 AS Id, "
                                + "Venues.title             AS Title, "
                                // Subtitle
                                + "Venues.subtitle         AS Subtitle, "
                                // Image
                                + "Venues.photo_suffix AS PhotoSuffix, "
                                // Map
                                + "Venues.gps_latitude     AS Latitude, "
                                + "Venues.gps_longitude    AS Longitude, "
                                // Pin
                                + "Venues.pin_image     AS PinImage, "
                                + "Venues.pin_color     AS PinColor, "
                                // Rating
                                + "Venues.is_rateable AS Rateable, "
                                // Title Order
                                + "CASE WHEN LOWER(Venues.title) LIKE 'the %%' THEN REPLACE(LOWER(Venues.title), 'the ', '') ELSE LOWER(Venues.title) END AS TitleOrder, "
                                // Nb Shows
                                + "(SELECT COUNT(Shows._id) FROM Shows WHERE Venues._id = Shows.venue_id) AS NbObjects, "
                                + "0    AS VenueDistance, "
                                // Tag
                                + "Venues.tags AS Tags, "
                                // Detail View Type
                                + "CASE WHEN Venues.link1 IS NOT NULL OR Venues.link2 IS NOT NULL OR Venues.description IS NOT NULL OR Venues.photo_suffix IS NOT NULL THEN "
                                + "0 ELSE "
                                + "1 "
                                + "END AS DetailViewType "
                                + "FROM Venues %3$s ##TAG_FILTER## "
                                + "ORDER BY ##SORT_ORDER##", 0F, 0F, ""),
                        "TitleOrder COLLATE LOCALIZED ASC, Subtitle COLLATE LOCALIZED ASC", "", null);
				}

				@Override
				public void onLoadFinished(Loader<Cursor> loader, Cursor pData) {
					// Process results
                    List<ScheduleItem> venues = new ArrayList<ScheduleItem>();
                    if (pData != null) {
                        while (pData.moveToNext()) {
                            // Get venue info
                            int id = CursorUtils.getInt(pData, "Id");
                            String title = CursorUtils.getString(pData, "Title");

                            // Get venue shows count
                            int nbObjects = CursorUtils.getInt(pData, "NbObjects");
                            // Venues with no shows are left out of the filter.
                            boolean venueOk = (nbObjects > 0);

                            // Create ScheduleItem
                            if (venueOk) {
                                ScheduleItem venue = new ScheduleItem(id, title);
                                venues.add(venue);
                            }
                        }
                    }

                    // Create Filter
                    if (venues.size() > 1) {
                        // Create Schedule Filter
                        venues.add(0, null);
                        // With two or more venues, a null entry is put first in the options, and
                        // the venue filter is appended to filters with any saved venue restored as
                        // its option.
                        FilterItem venuesItem = new FilterItem(allVenuesLabel,
                                TextManager.getInstance(getContext())
                                        .getText(51304), venues);
                        venuesItem.setSelected(false);
                        if (selectedVenue != null) {
                            venuesItem.setOption(selectedVenue);
                        }
                        filters.add(venuesItem);
                    } else if (venues.size() == 1) {
                        // A single venue becomes the fixed selection, and no venue filter is
                        // shown.
                        selectedVenue = venues.get(0);
                    }

                    // Show the filter bar when there are several filters
                    if (filters.size() > 1) {
                        // With more than one filter, the two-button bar is set up. Afterwards the
                        // provider receives the venue before loadSchedule runs, so the first
                        // schedule load is already restricted.
                        isTimelineEmpty();
                    }

                    // Update provider filters
                    ((ScheduleFilterProvider) dataProvider).setVenue(selectedVenue);

                    // Load Schedule!
                    loadSchedule(pView, (BaseTagFilter) pFilter);

				}

				@Override
				public void onLoaderReset(Loader<Cursor> loader) {

				}
			});
        } else {
            // Show the filter bar when there are several filters
            if (filters.size() > 1) {
                isTimelineEmpty();
            }

            // Load Schedule!
            loadSchedule(pView, (BaseTagFilter) pFilter);
        }
    }

    //==========================
    // PRIVATE
    //==========================
    private void showData(ArrayList<IdProvider> pData) {
        // Without dates there are no sections, so the data list itself is emptied.
        if (dates == null && pData != null) {
            // if no date, then no list should be displayed
            pData.clear();
        }
        // Both lists are rebuilt on every load, so positions from an earlier filter never remain.
        sectionPositions = new ArrayList<Integer>();
        emptyDateIndices = new ArrayList<Integer>();

        // For each date, the first ParsedRecord whose RefDate falls on the same day gives the
        // section start as its index plus one. A date with no match gets -1, and its index is
        // recorded as empty. Example: dates Fri, Sat, Sun with rows Fri a, Fri b, Sun c give
        // sectionPositions [1, -1, 3] and emptyDateIndices [1].
        if (pData != null && dates != null) {
            boolean pDateHasEventsFlag = false;
            for (Timestamps d : dates) {
                for (IdProvider object : pData) {
                    if (object instanceof ParsedRecord && DateFormatter.isSameDay(
                            ((ParsedRecord) object).getDateTime("RefDate"), d.startDate)) {
                        sectionPositions.add(pData.indexOf(object) + 1);
                        pDateHasEventsFlag = true;
                        break;
                    }
                }
                if (!pDateHasEventsFlag) {
                    emptyDateIndices.add(dates.indexOf(d));
                    sectionPositions.add(-1);
                }
                // Reset for each date so one day's match does not mark the next day as non-empty.
                pDateHasEventsFlag = false;
            }
        }
    }

    @Override
    public void onDateCellClick(Date pDate, int pDatePosition) {
        super.onDateCellClick(pDate, pDatePosition);
        // Makes the same list jump as onDatePicked, but does not scroll the picker.
        int position = sectionPositions.get(pDatePosition);
        ignoreScroll = true;
        listView.setSelectionFromTop(position, 0);
    }

    @Override
    protected void showResultAt(View view, Object pChild, ListAdapter pAdapter, int pGroupPosition, boolean pFlag) {
        // Once a filter result has been applied, the list is aligned to the picker date after the
        // base class shows the results.
        if (this.dateSelectionActive) {
            super.showResultAt(view, pChild, pAdapter, pGroupPosition, pFlag);
            if (datePicker.getSelectedDate() != null
                    && emptyDateIndices.contains(datePicker.getSelectedDatePosition())) {
                // Finds the nearest non-empty dates around an empty selected date: the last
                // non-empty index at or before it, and the first one after it.
                int previousDayPosition = -1;
                int nextDayPosition = -1;
                for (int i = 0; i < sectionPositions.size(); i++) {
                    int p = sectionPositions.get(i);
                    if (p == -1) {
                        continue;
                    }
                    if (i <= datePicker.getSelectedDatePosition()) {
                        previousDayPosition = i;
                    } else {
                        nextDayPosition = i;
                        break;
                    }
                }
                Long previousDiff = null;
                Long nextDiff = null;
                if (previousDayPosition != -1) {
                    Timestamps previousDate = datePicker.getDateInfo(previousDayPosition);
                    previousDiff = datePicker.getSelectedDate().getTime() - previousDate.startDate.getTime();
                }
                if (nextDayPosition != -1) {
                    nextDiff = datePicker.getDateInfo(nextDayPosition).startDate.getTime()
                            - datePicker.getSelectedDate().getTime();
                }
                // which closest date to select?
                if (previousDiff != null && nextDiff != null) {
                    if (nextDiff < previousDiff) {
                        datePicker.selectPosition(nextDayPosition);
                    } else {
                        datePicker.selectPosition(previousDayPosition);
                    }
                } else {
                    if (previousDiff != null) {
                        datePicker.selectPosition(previousDayPosition);
                    } else if (nextDiff != null) {
                        datePicker.selectPosition(nextDayPosition);
                    }
                }
            }
            // When a date is selected, the list jumps to its section and the fragment's selected
            // date follows the picker.
            if (datePicker.getSelectedDatePosition() != -1) {
                listView.setSelection(sectionPositions.get(datePicker.getSelectedDatePosition()));
                selectedDate = datePicker.getSelectedDate();
            }
        } else {
            super.showResultAt(view, pChild, pAdapter, pGroupPosition, pFlag);
        }
    }

    @Override
    public void onPositionChanged(int pDatePosition) {
        super.onPositionChanged(pDatePosition);
        // Reads the picker's current selection rather than the argument, then jumps the list there
        // with scroll sync suppressed.
        int position = sectionPositions.get(datePicker.getSelectedDatePosition());
        ignoreScroll = true;
        listView.setSelectionFromTop(position, 0);
    }

    @Override
    protected void setListMode(boolean pList) {
        super.setListMode(pList);
        // Bar visibility depends on list mode, so it is recomputed after every mode change.
        isListEmpty();
    }

    //--------------------------
    // Filters
    //--------------------------
    @Override
    public void handleFilterResult(int pRequest, int pResult, Intent pData) {
        // Only results for request code 99 that carry data are handled.
        if (pData != null && pRequest == 99) {
            if (pData == null) {
                return;
            }
            // The picker returns the whole FilterItem; its option text names the choice, or the
            // filter title is used when no option is set.
            FilterItem selectedFilterItem = (FilterItem) pData
                    .getSerializableExtra("com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST");
            FilterOption filterItem = selectedFilterItem.getOption();

            // With a single filter, only the menu filter button and filters[0] are updated.
            boolean firstFilterSelection = this.filters.size() == 1;
            String filterItemName = filterItem != null ? filterItem.getText() : selectedFilterItem
                    .getTitle();
            if (firstFilterSelection) {
                filterButton.setText(filterItemName);
                this.filters.set(0, selectedFilterItem);
            }

            // A title equal to allVenuesLabel, ignoring case, marks the venue filter: its option
            // becomes selectedVenue and is pushed to the provider. Any other item is handled as
            // the tag filter, and its option is cast to TagManager.Tag.
            if (selectedFilterItem.getTitle().equalsIgnoreCase(allVenuesLabel)) {
                if (!firstFilterSelection) {
                    secondFilterButton.setText(filterItemName);
                    this.filters.set(1, selectedFilterItem);
                }
                this.selectedVenue = filterItem;

                // Update filters at currentProvider
                ((ScheduleFilterProvider) dataProvider).setVenue(selectedVenue);
            } else {
                if (!firstFilterSelection) {
                    this.filters.set(0, selectedFilterItem);
                    firstFilterButton.setText(filterItemName);
                }
                // Apply tag filter
                getContentSource().setSelectedTag((TagManager.Tag) selectedFilterItem.getOption());
                selectedTag = (TagManager.Tag) selectedFilterItem.getOption();
            }
            // Switches on date locking and nearest-date snapping before reloading with the new
            // filters.
            dateSelectionActive = true;
            this.reloadContent();
        }
    }

    @Override
    public void onSortOrderSelected(SortOrderItem pSortOrder) {
        // The provider receives the new order after the base class has processed it.
        super.onSortOrderSelected(pSortOrder);

        // Set Sort Order
        dataProvider.setSortOrder(pSortOrder);
    }

}
