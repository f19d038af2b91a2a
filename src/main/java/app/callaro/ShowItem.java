/*
 * Holds one show as the list displays it, along with the SQL text that both loaders in
 * CallaRoFragment format to fetch shows.
 */
package app.callaro;

import com.allevan.android.goevent.gcframework.util.DateFormatter;

import java.util.Date;

/**
 * The query joins shows to their venues and keeps only shows with a start date and time. When
 * time_end is null, the end is taken as 75 minutes after the start and ShowHasTimeEnd is 0;
 * otherwise ShowHasTimeEnd is 1. The text also keeps a ##TAG_FILTER## marker before ORDER BY.
 */
public class ShowItem {
    // Shows with their venues; %1$s is the WHERE condition, %2$s is appended after ORDER BY.
    static final String query = "SELECT ShowsExtended.object_type                        AS ObjectType, ShowsExtended.object_id                          AS ObjectId, ShowsExtended.object_title                              AS Title, ShowsExtended.object_photo_suffix AS PhotoSuffix, Venues.gps_latitude                              AS Latitude, Venues.gps_longitude                             AS Longitude, Venues.title                                     AS VenueTitle, Venues._id                                       AS VenueId, DATETIME(ShowsExtended.date_start, ShowsExtended.time_start) AS ShowDateTimeStart, ShowsExtended.time_start                         AS ShowTimeStart, CASE WHEN ShowsExtended.time_end IS NULL THEN DATETIME(ShowsExtended.date_start, ShowsExtended.time_start, '+75 minutes') ELSE DATETIME(ShowsExtended.date_end, ShowsExtended.time_end) END AS ShowDateTimeEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN TIME(ShowsExtended.time_start, '+75 minutes') ELSE ShowsExtended.time_end END AS ShowTimeEnd, CASE WHEN ShowsExtended.time_end IS NULL THEN 0 ELSE 1 END AS ShowHasTimeEnd, ShowsExtended.tags                               AS Tags, 1                               AS TagType FROM ShowsExtended, Venues WHERE ( %1$s ) AND ShowsExtended.venue_id = Venues._id AND ShowsExtended.date_start IS NOT NULL AND ShowsExtended.time_start IS NOT NULL ##TAG_FILTER## ORDER BY ShowsExtended.date_start, ShowsExtended.time_start %2$s";

    public int objectType;
    public int objectId;
    public String title;
    public String photoSuffix;
    public Date startDate;
    public Date startTime;
    public String tags;
    public boolean isFeatured;
    public int tagColor;

    /**
     * The adapter shows endTime only when hasTimeEnd is true.
     */
    public boolean hasTimeEnd;
    public Date endTime;

    /**
     * Compares combined start date and start time; negative when this show starts first, e.g.
     * 19:00 against 21:00 on the same day.
     */
    public int compareByStart(ShowItem other) {
        return DateFormatter.combineDateTime(startDate, startTime).compareTo(
                DateFormatter.combineDateTime(other.startDate, other.startTime));
    }
}
