package app.schedule.venueshows;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.provider.AdInsertingProvider;

import java.util.Date;
import java.util.Locale;

import app.ads.Ad;
import app.ads2.AdSettings;

/**
 * Shows of one day (daily listing), in the sort order the user picked.
 */
public class ShowSortProvider extends AdInsertingProvider {

    static final String SHOW_COLUMNS = "SELECT ShowsExtended._id AS Id, ShowsExtended.object_id AS ObjectId, ShowsExtended.object_type AS ObjectType, "
            + "ShowsExtended.object_title AS Title, ShowsExtended.ref_date AS RefDate, Venues._id AS VenueId, Venues.title AS VenueTitle, "
            + "ShowsExtended.date_start AS ShowDateStart, ShowsExtended.time_start AS ShowTimeStart, "
            + "CASE WHEN ShowsExtended.time_end IS NULL THEN time(ShowsExtended.time_start, '+75 minutes') ELSE ShowsExtended.time_end END AS ShowTimeEnd, "
            + "ShowsExtended.tags AS Tags, 1 AS TagType, ShowsExtended.object_photo_suffix AS PhotoSuffix, "
            + "CASE WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') ELSE LOWER(ShowsExtended.object_title) END AS TitleOrder, "
            + "CASE WHEN LOWER(Venues.title) LIKE 'the %%' THEN REPLACE(LOWER(Venues.title), 'the ', '') ELSE LOWER(Venues.title) END AS VenueTitleOrder "
            + "FROM ShowsExtended, Venues WHERE ShowsExtended.venue_id = Venues._id AND ShowsExtended.date_start IS NOT NULL %1$s "
            + "##TAG_FILTER## ORDER BY ##SORT_ORDER## TitleOrder COLLATE LOCALIZED ASC";

    private Date date;

    public ShowSortProvider(FragmentActivity activity, DataListener listener) {
        super(activity, listener);
    }

    public void setSelectedDate(Date date) {
        setDate(date);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String getRequest() {
        return String.format(Locale.US, SHOW_COLUMNS, date == null ? ""
                : "AND ShowsExtended.ref_date = DATE('" + DateFormatter.formatDate(date) + "')");
    }

    /** A daily listing loads once its day is known. */
    @Override
    protected boolean loaderInfoIsValid() {
        return super.loaderInfoIsValid() && date != null;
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
        return 1;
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
