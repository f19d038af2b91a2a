package app.schedule.filter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.filterpicker.FilterOption;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.provider.AdInsertingProvider;

import java.util.Locale;

import app.ads.Ad;
import app.ads2.AdSettings;

/**
 * Shows of every day, at the venue picked in the filter bar (all venues when none is picked).
 */
public class ScheduleFilterProvider extends AdInsertingProvider {

    private FilterOption venue;

    public ScheduleFilterProvider(FragmentActivity activity, DataListener listener) {
        super(activity, listener);
    }

    public void setVenue(FilterOption venue) {
        this.venue = venue;
    }

    @Override
    public String getRequest() {
        return String.format(Locale.US, "SELECT ShowsExtended._id AS Id, ShowsExtended.object_id AS ObjectId, ShowsExtended.object_type AS ObjectType, "
                + "ShowsExtended.object_title AS Title, ShowsExtended.ref_date AS RefDate, Venues._id AS VenueId, Venues.title AS VenueTitle, "
                + "ShowsExtended.date_start AS ShowDateStart, ShowsExtended.time_start AS ShowTimeStart, "
                + "CASE WHEN ShowsExtended.time_end IS NULL THEN time(ShowsExtended.time_start, '+75 minutes') ELSE ShowsExtended.time_end END AS ShowTimeEnd, "
                + "ShowsExtended.tags AS Tags, 1 AS TagType, ShowsExtended.object_photo_suffix AS PhotoSuffix, "
                + "CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder "
                + "FROM ShowsExtended, Venues WHERE ShowsExtended.venue_id = Venues._id AND ShowsExtended.date_start IS NOT NULL %1$s "
                + "##TAG_FILTER## ORDER BY ShowsExtended.ref_date, ##SORT_ORDER## TitleOrder COLLATE LOCALIZED ASC",
                venue == null ? "" : "AND Venues._id = " + venue.getId());
    }

    @Override
    public Ad.Screen getAdType() {
        return Ad.Screen.Schedule;
    }

    @Override
    public boolean isAdEnabled(Context context) {
        return AdSettings.INSTANCE.isAdEnabled(context, AdSettings.AdSection.Shows);
    }

    @Override
    public int getAdOffset(Context context) {
        return Integer.parseInt(TextManager.getInstance(context).getText(501501));
    }

    @Override
    public int getLoaderId() {
        return 3;
    }

    @Override
    public int getDefaultObjectType() {
        return 1;
    }

    @Override
    protected boolean getTagFormatterInWhereCondition() {
        return true;
    }
}
