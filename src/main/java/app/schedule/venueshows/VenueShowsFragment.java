/*
 * Shows a schedule whose provider loads shows one date at a time. Picking a date, clicking a date
 * cell, changing the picker position or choosing a sort order sets the date on the
 * ShowSortProvider, reruns it and scrolls the list back to the top. Sorting by date is always
 * offered, and sorting by venue, which groups rows under each venue title, is added when the
 * configuration says shows span more than one venue.
 */
package app.schedule.venueshows;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import app.schedule.view.ScheduleFragment;

import com.allevan.android.goevent.goframework.format.ColumnAppender;
import com.allevan.android.goevent.goframework.cursor.CursorGrouper;
import com.allevan.android.goevent.goframework.cursor.DateRangeIndex;
import com.allevan.android.goevent.goframework.cursor.FormattedGrouper;
import com.allevan.android.goevent.goframework.cursor.SortedCursorIndex;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader;
import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.CellFactory;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.HeaderFactory;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.SortOrderItem;

import java.util.Date;

public class VenueShowsFragment extends ScheduleFragment implements AbstractCursorLoader.DataListener {
    //----------------------------
    // STATIC OBJECTS
    //----------------------------
    private static final SortOrderItem VENUE_SORT_ORDER =
            new SortOrderItem(50901, 50909,
                              "Venues.sort_order IS NULL, Venues.sort_order, VenueTitleOrder COLLATE LOCALIZED ASC, ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,",
                              // Cell Factory
                              new CellFactory() {
                                  @Override
                                  public CursorGrouper<?> createCell(Cursor pCursor) {
                                      // Groups rows by VenueId and labels each group with the
                                      // VenueTitle column. The "sort_order IS NULL" term orders
                                      // venues with no sort_order after those that have one.
                                      ColumnAppender appender = new ColumnAppender("VenueTitle");
                                      return new FormattedGrouper(pCursor, "VenueId", appender);
                                  }
                              });
    /**
     * The date order has no cell factory, only date headers built from ShowDateStart and
     * ShowTimeStart relative to the time of creation.
     */
    private static final SortOrderItem DATE_SORT_ORDER =
            new SortOrderItem(50900, 50908,
                              "ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,",
                              null,
                              // Header Factory
                              new HeaderFactory() {
                                  @Override
                                  public SortedCursorIndex<?> createHeader(Cursor pCursor) {
                                      return new DateRangeIndex(pCursor, "ShowDateStart", "ShowTimeStart", new Date());
                                  }
                              });
    //----------------------------
    // INITS
    //----------------------------
    public void isListEmpty() {
        // Scrolls back to the first row when the list exists; loadForDate calls it after each
        // reload.
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    protected SortOrderItem[] createSortOrders(Context pContext) {
        // The venue order is offered only when the configuration says shows may span several
        // venues.
        boolean showsOnMoreThanOneVenue = ConfigManager.getInstance(pContext).getBoolean("schedule_shows_on_more_than_one_venue");
        if (showsOnMoreThanOneVenue) {
            return new SortOrderItem[]{DATE_SORT_ORDER, VENUE_SORT_ORDER};
        } else {
            return new SortOrderItem[]{DATE_SORT_ORDER};
        }
    }

    //==========================
    // OVERRIDES
    //==========================
    //--------------------------
    // Dates
    //--------------------------
    @Override
    public void onDatePicked(Date pDate, int pDatePosition) {
        // Each picked date triggers a fresh provider run for that date.
        super.onDatePicked(pDate, pDatePosition);

        // Reload schedule!
        loadForDate(dataProvider, pDate);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The provider must be a ShowSortProvider, since loadForDate and onPositionChanged cast it
        // to one.
        super.onCreate(bundle);

        // Init data provider
        dataProvider = new ShowSortProvider(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataProvider.removeListener(this);
        dataProvider = null;
    }

    @Override
    public void onPositionChanged(int pDatePosition) {
        super.onPositionChanged(pDatePosition);
        ShowSortProvider provider = (ShowSortProvider) this.dataProvider;
        // Reloads only when the selected date differs from the date the provider last loaded;
        // Objects.equals treats two nulls as equal.
        Date currentShowDate = provider.getDate();

        // Do we need to change the showDate?
        if (!java.util.Objects.equals(currentShowDate, selectedDate)) {
            // Load schedule for the selected date
            loadForDate(provider, selectedDate);
        }
    }

    //--------------------------
    // Filters
    //--------------------------
    @Override
    protected void onTagFilterLoaded(TagFilter pFilter, View pView) {
        // The first load goes through loadSchedule with the tag filter, unlike the date-picking
        // paths.
        super.onTagFilterLoaded(pFilter, pView);

        // Load Schedule!
        loadSchedule(pView, (BaseTagFilter) pFilter);
    }

    //==========================
    // PUBLIC
    //==========================
    @Override
    public void onDateCellClick(Date pDate, int pDatePosition) {
        // A date cell click reloads in the same way as a picked date.
        super.onDateCellClick(pDate, pDatePosition);

        // Load schedule
        loadForDate(dataProvider, pDate);
    }

    //==========================
    // PRIVATE
    //==========================
    private void loadForDate(AbstractCursorLoader pCursorLoader, Date pDate) {
        // Select date
        ((ShowSortProvider) pCursorLoader).setDate(pDate);

        // Reload data!
        pCursorLoader.run();

        // Back to the top of the list
        isListEmpty();
    }

    @Override
    public void onSortOrderSelected(SortOrderItem pSortOrder) {
        super.onSortOrderSelected(pSortOrder);
        // The adapter is cleared so the next load builds one for the new grouping; data reloads
        // only if a date has already been chosen.
        this.adapter = null;

        // Set Sort Order
        dataProvider.setSortOrder(pSortOrder);

        // Do we have any date already?
        if (selectedDate != null) {
            // Reload data!
            loadForDate(dataProvider, selectedDate);
        }
    }


}
