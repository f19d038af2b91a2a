package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;

import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.manager.DayListManager;
import com.allevan.android.goevent.goframework.manager.model.Timestamps;
import com.allevan.android.goevent.goframework.model.ParsedRecord;
import com.allevan.android.goevent.modules.timeline.TimelineAdapter;
import com.allevan.android.goevent.modules.timeline.TimelineAdapter2;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules under the daily schedule: the day shown for a moment, the timeline's rows and time ranges. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    @Test
    public void theDayOfAMomentIsItsReferenceDayUntilItsLastShowEnds() {
        Context context = RuntimeEnvironment.getApplication();
        // the sample's days: the 11th runs from 21:00 to 02:15 the next night
        List<Timestamps> days = Arrays.asList(day("2020-07-10", "2020-07-10 19:00:00", "2020-07-10 23:30:00"),
                day("2020-07-11", "2020-07-11 21:00:00", "2020-07-12 02:15:00"),
                day("2020-07-12", "2020-07-12 14:00:00", "2020-07-12 19:15:00"));
        DayListManager manager = DayListManager.getInstance(context);

        assertEquals(days.get(0).startDate, manager.findDayForDate(at("2020-07-01 12:00:00"), days));
        assertEquals(days.get(1).startDate, manager.findDayForDate(at("2020-07-11 09:00:00"), days));
        assertEquals(days.get(1).startDate, manager.findDayForDate(at("2020-07-12 01:30:00"), days));
        assertEquals(days.get(2).startDate, manager.findDayForDate(at("2020-07-12 03:00:00"), days));
        assertNull(manager.findDayForDate(at("2020-07-13 12:00:00"), days));
    }

    @Test
    public void timelineStacksOverlappingShowsOfAVenueAndBreaksLongGaps() {
        Context context = RuntimeEnvironment.getApplication();
        TimelineAdapter2<ParsedRecord> adapter = new TimelineAdapter2<>(context, new TimelineAdapter2.TimelineListener() {
            public void onShowClicked(ParsedRecord show) {
            }

            public void onScrollToNow() {
            }

            public void onPositionsUpdated() {
            }
        }, () -> { });
        // as TimelineLoader orders them: by venue, then by start
        adapter.setItems(new ArrayList<>(Arrays.asList(
                show(1, 1, "2020-07-10 19:00:00", "2020-07-10 23:30:00"),
                show(2, 1, "2020-07-10 20:00:00", "2020-07-10 21:00:00"),
                show(3, 1, "2020-07-10 23:45:00", "2020-07-11 00:30:00"),
                show(4, 2, "2020-07-11 21:00:00", "2020-07-11 22:30:00"))));

        SparseArray<TimelineAdapter.ItemInfo> items = adapter.getItems();
        // positions: venue 1, shows 1-3, venue 2, show 4, then the hour headers
        Rect first = items.get(1).getBounds();
        Rect overlapping = items.get(2).getBounds();
        Rect after = items.get(3).getBounds();
        assertEquals(first.top, after.top);
        assertEquals(first.bottom, overlapping.top);
        assertTrue(items.get(4).getBounds().top >= overlapping.bottom);
        assertTrue(after.left > first.left && overlapping.left > first.left);

        // 00:30 to 21:00 is more than 5 hours: two time ranges with one break between them
        int breaks = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.valueAt(i).getType() == 4) breaks++;
        }
        assertEquals(1, breaks);
        // the hours shown: 19:00-01:00 and 21:00-23:00, not the day between
        int hour = 12 * context.getResources().getDimensionPixelSize(R.dimen.timeline_dp_for_5_min_ratio);
        assertTrue(adapter.getContentWidth() < 10 * hour);
    }

    private static ParsedRecord show(int id, int venue, String start, String end) {
        ParsedRecord show = new ParsedRecord(id);
        show.put("Id", String.valueOf(id));
        show.put("VenueId", String.valueOf(venue));
        show.put("VenueTitle", "Venue " + venue);
        show.put("RefDate", start.substring(0, 10));
        show.put("ShowDateTimeStart", start);
        show.put("ShowDateTimeEnd", end);
        return show;
    }

    private static Timestamps day(String date, String first, String last) {
        Timestamps day = new Timestamps();
        day.startDate = DateFormatter.parseDate(date);
        day.endDate = at(first);
        day.lastModified = at(last);
        return day;
    }

    private static Date at(String dateTime) {
        return DateFormatter.parseDateTime(dateTime);
    }
}
