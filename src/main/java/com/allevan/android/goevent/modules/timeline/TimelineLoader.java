/*
 * Loads the rows the timeline adapter consumes by running one SQL query over ShowsExtended joined
 * to Venues through the base cursor loader. The column aliases are the keys the adapter reads,
 * such as VenueId, ShowDateTimeStart and ShowHasTimeEnd. Rows come ordered by venue before start
 * time, which the adapter's grouping of consecutive rows by VenueId depends on.
 */
package com.allevan.android.goevent.modules.timeline;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.data.RowCursorLoader;
import com.allevan.android.goevent.goframework.provider.AbstractCursorLoader;

import java.util.ArrayList;

public class TimelineLoader extends AbstractCursorLoader {
    public TimelineLoader(FragmentActivity activity, DataListener listener) {
        super(activity, listener);
    }

    /**
     * Builds the cursor from this query, the base class's tag formatter and the flag returned by
     * getTagFormatterInWhereCondition.
     */
    @Override
    protected RowCursorLoader createCursor() {
        return new RowCursorLoader(context, getRequest(), tagFormatter, getTagFormatterInWhereCondition(), null);
    }

    /**
     * The loader can only run while it still has an activity.
     */
    @Override
    protected boolean loaderInfoIsValid() {
        return activity != null;
    }

    @Override
    public void onDataReady(ArrayList<PreferenceKeys.IdProvider> result) {
        super.onDataReady(result);
    }

    @Override
    public int getDefaultObjectType() {
        return -1;
    }

    @Override
    public int getLoaderId() {
        return 1024;
    }

    /**
     * Shows without a stored end time are given one 75 minutes after their start, with the end
     * date rolling over when needed: a 23:00 start ends at 00:15 on the next date, and
     * ShowHasTimeEnd is 0 so the adapter shows only the start. Rows missing a start date or time
     * are excluded.
     */
    @Override
    public String getRequest() {
        // Venues with a sort_order come first, in that order, then by title with 'the ' removed
        // under localized collation; within a venue shows sort by start date, start time and
        // title.
        return  "SELECT " +
                "ShowsExtended._id           AS Id, " +
                "ShowsExtended.object_id     AS ObjectId, " +
                "ShowsExtended.object_type   AS ObjectType, " +
                "ShowsExtended.object_title         AS Title, " +
                "ShowsExtended.ref_date      AS RefDate, " +
                "Venues._id                  AS VenueId, " +
                "Venues.title                AS VenueTitle, " +
                "ShowsExtended.date_start    AS ShowDateStart, " +
                "ShowsExtended.time_start    AS ShowTimeStart, " +
                "CASE " +
                    "WHEN ShowsExtended.time_end IS NULL THEN DATE(DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes')) " +
                    "ELSE ShowsExtended.date_end " +
                "END AS ShowDateEnd, " +
                "CASE " +
                    "WHEN ShowsExtended.time_end IS NULL THEN time(ShowsExtended.time_start, '+75 minutes') " +
                    "ELSE ShowsExtended.time_end " +
                "END AS ShowTimeEnd, " +
                "DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) AS ShowDateTimeStart, " +
                "CASE " +
                    "WHEN ShowsExtended.time_end IS NULL THEN DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') " +
                    "ELSE DATETIME(ShowsExtended.date_end, ShowsExtended.time_end) " +
                "END AS ShowDateTimeEnd, " +
                "CASE " +
                    "WHEN ShowsExtended.time_end IS NULL THEN 0 " +
                    "ELSE 1 " +
                "END AS ShowHasTimeEnd, " +
                "ShowsExtended.tags          AS Tags, " +
                "1                           AS TagType, " +
                "ShowsExtended.object_photo_suffix AS PhotoSuffix, " +
                "CASE " +
                    "WHEN LOWER(ShowsExtended.object_title) LIKE 'the %%' THEN REPLACE(LOWER(ShowsExtended.object_title), 'the ', '') " +
                    "ELSE LOWER(ShowsExtended.object_title) " +
                "END AS TitleOrder, " +
                "CASE " +
                    "WHEN LOWER(Venues.title) LIKE 'the %%' THEN REPLACE(LOWER(Venues.title), 'the ', '') " +
                    "ELSE LOWER(Venues.title) " +
                "END AS VenueTitleOrder " +
                "FROM ShowsExtended, Venues " +
                "WHERE ShowsExtended.venue_id = Venues._id " +
                "AND ShowsExtended.date_start IS NOT NULL AND ShowsExtended.time_start IS NOT NULL " +
                "##TAG_FILTER## " +
                "ORDER BY " +
                    "Venues.sort_order IS NULL ASC, Venues.sort_order ASC, VenueTitleOrder COLLATE LOCALIZED ASC, ShowsExtended.date_start, ShowsExtended.time_start, TitleOrder COLLATE LOCALIZED ASC";
    }

    /**
     * Returns true; createCursor passes this flag to the cursor along with the query, whose WHERE
     * clause holds the ##TAG_FILTER## token.
     */
    @Override
    protected boolean getTagFormatterInWhereCondition() {
        return true;
    }
}
