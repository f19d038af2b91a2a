/*
 * Turns the rows of a show query cursor into ShowItem objects for a CursorLoadTask, then sorts
 * them by start. queryItems walks the cursor once and copies named columns into one new item per
 * row. It then closes the cursor and returns the list ordered by ShowItem.compareByStart.
 */
package app.callaro;

import android.content.Context;
import android.database.Cursor;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.goframework.binding.CursorLoadTask;
import com.allevan.android.goevent.goframework.tags.TagFilter;
import com.allevan.android.goevent.goframework.tags.cursor.CursorTagTypeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowListLoader extends CursorLoadTask {

    private TagFilter showQuery;

    public ShowListLoader(final Context context, final TagFilter showQuery, final ResultListener listener) {
        super(context, listener);
        this.showQuery = showQuery;
    }

    @Override
    protected List<ShowItem> queryItems(final Context context, final Cursor cursor) {
        // Stays null unless the cursor has at least one row, so a null or empty cursor returns
        // null rather than an empty list, and callers must handle null.
        List<ShowItem> items = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (items == null) {
                    items = new ArrayList<ShowItem>();
                }

                final ShowItem item = new ShowItem();
                items.add(item);

                item.startDate = CursorUtils.getDateTime(cursor, "ShowDateTimeStart");
                item.startTime = CursorUtils.getTime(cursor,  "ShowTimeStart");
                // the end date/time is read but not kept
                CursorUtils.getDateTime(cursor,  "ShowDateTimeEnd");
                item.endTime = CursorUtils.getTime(cursor,  "ShowTimeEnd");

                item.objectId = CursorUtils.getInt(cursor, "ObjectId");
                item.objectType = CursorUtils.getInt(cursor, "ObjectType");
                item.title = CursorUtils.getString(cursor, "Title");
                // The tags field is filled from the venue title column.
                item.tags = CursorUtils.getString(cursor, "VenueTitle");
                item.photoSuffix = CursorUtils.getString(cursor, "PhotoSuffix");
                // Only a stored value of exactly 1 counts as having an end time; 0, 2 or any other
                // number gives false.
                item.hasTimeEnd = CursorUtils.getInt(cursor, "ShowHasTimeEnd") == 1;
                // A new reader is made for each row and reads the tag colour id from the current
                // row.
                item.tagColor = new CursorTagTypeReader().readTagId(context, cursor);

                // Featured needs both coordinate columns non-null; a row with only a latitude is
                // not featured.
                item.isFeatured = (!CursorUtils.isNull(cursor, "Latitude") && !CursorUtils.isNull(cursor, "Longitude"));

                if (item.isFeatured) {
                    CursorUtils.getDouble(cursor, "Latitude");
                    CursorUtils.getDouble(cursor, "Longitude");
                }

            }
            // Closed here after the last row, so the caller must not read this cursor again.
            cursor.close();
        }

        if (items != null) {
            // Collections.sort is stable, so shows that compareByStart treats as equal keep their
            // cursor order.
            Collections.sort(items, new Comparator<ShowItem>() {
                @Override
                public int compare(ShowItem s1, ShowItem s2) {
                    return s1.compareByStart(s2);
                }
            });
        }
        return items;
    }
}
