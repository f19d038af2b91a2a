package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.schedule.venueshows.VenueShowsFragment;
import app.ui.Screens;
import standin.content.ContentServer;

/** J14 daily schedule (list and timeline), J15 full schedule with the venue filter. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {

    @Test
    public void dailyAndFullSchedule() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            Screens.startApp();

            // J14: before the festival the first day is shown; a show after midnight belongs to its reference day
            GOOneFragmentActivity daily = Screens.openRoute("showsdaily");
            assertEquals(Arrays.asList("Festival opening"), titles(daily));
            assertTrue(Screens.texts(daily).toString(), Screens.texts(daily).contains("19:00 - 23:30"));
            VenueShowsFragment fragment = (VenueShowsFragment) daily.getFragment();
            java.util.Date secondDay = com.allevan.android.goevent.gcframework.database.DateFormatter.parseDate("2020-07-11");
            fragment.onDatePicked(secondDay, 1);
            Screens.settle();
            assertEquals(Arrays.asList("The Northern Lights", "Vera Sol"), titles(daily));

            // the timeline: venues as rows, the day's shows on them
            List<String> timeline = Screens.texts(Screens.openRoute("timeline"));
            assertTrue(timeline.toString(), timeline.containsAll(Arrays.asList("Main Stage", "Festival opening")));

            // J15: every day in order
            GOOneFragmentActivity full = Screens.openRoute("showsfull");
            assertEquals(Arrays.asList("Festival opening", "The Northern Lights", "Vera Sol", "Sound of the future", "Kite Orchestra"), titles(full));
        }
    }

    static List<Object> titles(Activity activity) {
        return Screens.rows(activity).stream().filter(r -> r instanceof String).collect(Collectors.toList());
    }
}
