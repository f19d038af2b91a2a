package app.venue.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.schedule.filter.ScheduleFilterProvider;
import app.schedule.view.ScheduleFragment;
import app.schedule.view.ScheduleItem;

import com.allevan.android.goevent.goframework.tags.BaseTagFilter;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.widget.sort.GOSortOrderView.SortOrderItem;

/**
 * The shows at one venue (the venue list's and the map's "schedule" venues), by day.
 */
public class VenueListActivity extends ScheduleFragment {

    public static final class Extras {
        public static String getIdKey() {
            return "com.allevan.android.goevent.extra.VENUE_ID";
        }

        public static String getFlagKey() {
            return "com.allevan.android.goevent.extra.VENUE_HAS_OBJECTS";
        }
    }

    private static final SortOrderItem SHOW_SORT_ORDER = new SortOrderItem(50900, 50908, "ShowsExtended.sort_order, ShowsExtended.date_start, ShowsExtended.time_start,");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScheduleFilterProvider provider = new ScheduleFilterProvider(getActivity(), this);
        provider.setVenue(new ScheduleItem(requireArguments().getInt(Extras.getIdKey()), null));
        provider.setSortOrder(SHOW_SORT_ORDER);
        dataProvider = provider;
    }

    @Override
    protected SortOrderItem[] createSortOrders(Context context) {
        return new SortOrderItem[]{SHOW_SORT_ORDER};
    }

    @Override
    protected void onTagFilterLoaded(TagFilter tagFilter, View view) {
        super.onTagFilterLoaded(tagFilter, view);
        if (requireArguments().getBoolean(Extras.getFlagKey())) {
            loadSchedule(view, (BaseTagFilter) tagFilter);
        } else {
            showResultWithFlag(view, null, null, true);
        }
    }
}
