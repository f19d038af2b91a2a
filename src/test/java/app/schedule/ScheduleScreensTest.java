package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allevan.android.goevent.goframework.GOOneFragmentActivity;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.modules.timeline.TimelineLayoutManager;
import com.allevan.android.goevent.modules.timeline.viewholder.CallaRoViewHolder;
import com.allevan.signalfestival.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.ads.Ad;
import app.ads.AdViewHolder;
import app.schedule.venueshows.VenueShowsFragment;
import app.ui.Screens;
import standin.content.ContentServer;

/** Daily schedule (list and timeline, scroll to now, favourites), full schedule with the venue and tag filters, their banner. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {

    @Test
    public void dailyAndFullSchedule() throws Exception {
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        // published as 113: the image pack with the ad's image comes too
        try (ContentServer content = Screens.startContentServer(c -> { c.addProperty("version", 113); festivalRunningToday(c, now); })) {
            Screens.startApp();

            // The festival runs today: the day of today, the list opened at the show running now
            GOOneFragmentActivity daily = Screens.openRoute("showsdaily");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ListView list = Screens.find(daily.getWindow().getDecorView(), ListView.class);
            assertEquals(18, titles(daily).size());
            assertEquals("Night Owls", title(list.getItemAtPosition(list.getFirstVisiblePosition())));
            // With the in-house banner of the ad on the show list
            assertTrue(showsBanner(daily));

            // its star makes the show's artist a favourite
            starButton(list.getChildAt(0)).performClick();
            assertTrue(GOFavoriteManager.from(Screens.app()).isFavorite(2, 4));

            // a picked day; a show after midnight belongs to its reference day
            VenueShowsFragment fragment = (VenueShowsFragment) daily.getFragment();
            fragment.onDatePicked(com.allevan.android.goevent.gcframework.database.DateFormatter.parseDate("2020-07-11"), 1);
            Screens.settle();
            assertEquals(Arrays.asList("The Northern Lights", "Vera Sol"), titles(daily));

            // the timeline grid centred on now: the marker in the middle, over the show running now, starred
            GOOneFragmentActivity timeline = Screens.openRoute("timeline");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecyclerView grid = timelineGrid(timeline.getWindow().getDecorView());
            View marker = null;
            View running = null;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                if (grid.getChildViewHolder(cell) instanceof CallaRoViewHolder) marker = cell;
                if (texts(cell).contains("Night Owls")) running = cell;
            }
            assertEquals(grid.getWidth() / 2.0, marker.getLeft(), 2);
            assertTrue(running.getLeft() < marker.getLeft() && marker.getLeft() < running.getRight());
            assertEquals(View.VISIBLE, running.findViewById(R.id.favorite_star).getVisibility());

            // Every day in order; the filter picker narrows it by venue, then by tag too
            GOOneFragmentActivity full = Screens.openRoute("showsfull");
            assertEquals(Arrays.asList("Festival opening", "Kite Orchestra", "The Northern Lights", "Vera Sol", "Sound of the future",
                    "Vera Sol", "Kite Orchestra"), titles(full).subList(0, 7));
            LinearLayout bar = full.findViewById(R.id.schedule_filter_bar);
            assertEquals(Arrays.asList("All genres", "All venues"), texts(bar));
            bar.getChildAt(1).performClick();
            pick(full, "Main Stage");
            assertEquals(Arrays.asList("Festival opening", "Kite Orchestra", "The Northern Lights"), titles(full));
            bar.getChildAt(0).performClick();
            pick(full, "Concert");
            assertEquals(Arrays.asList("Kite Orchestra"), titles(full));
            assertEquals(Arrays.asList("Concert", "Main Stage"), texts(bar));
            assertTrue(showsBanner(full));
        }
    }

    /** Whether the screen's list has the row of ad 1, showing its image. */
    static boolean showsBanner(Activity screen) {
        ListView list = Screens.find(screen.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Ad && ((Ad) list.getAdapter().getItem(i)).getAdId() == 1) {
                return new AdViewHolder(list.getAdapter().getView(i, null, list)).getImageView().getDrawable() != null;
            }
        }
        return false;
    }

    /** Picks an option in the filter picker the screen started, and hands the picker's result back. */
    private static void pick(Activity screen, String option) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Class<? extends Activity> host = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(host, request.intent).setup().get();
        Screens.settle();
        RecyclerView options = Screens.find(picker.getWindow().getDecorView(), RecyclerView.class);
        Screens.texts(picker);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (texts(options.getChildAt(i)).contains(option)) options.getChildAt(i).performClick();
        }
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.settle();
    }

    private static RecyclerView timelineGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager() instanceof TimelineLayoutManager) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = timelineGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The sample content with today in the festival: twelve shows over, one running now, one to come. */
    private static void festivalRunningToday(JsonObject content, LocalDateTime now) {
        JsonObject tables = content.getAsJsonObject("tables");
        for (com.google.gson.JsonElement row : tables.getAsJsonArray("AppConfiguration")) {
            if (row.getAsJsonObject().get("config_key").getAsString().equals("general_date_end")) {
                row.getAsJsonObject().addProperty("value", now.toLocalDate().plusDays(1).toString());
            }
        }
        JsonObject artist = new JsonObject();
        artist.addProperty("_id", 4);
        artist.addProperty("title", "Night Owls");
        tables.getAsJsonArray("Artists").add(artist);
        JsonArray shows = tables.getAsJsonArray("Shows");
        for (int i = 0; i < 12; i++) {
            shows.add(show(20 + i, 2, now.minusMinutes(150 - 10 * i), now.minusMinutes(145 - 10 * i), now));
        }
        shows.add(show(40, 4, now.minusMinutes(30), now.plusMinutes(30), now));
        for (int i = 0; i < 5; i++) {
            shows.add(show(41 + i, 8, now.plusMinutes(60 + 20 * i), now.plusMinutes(75 + 20 * i), now));
        }
    }

    private static JsonObject show(int id, int artist, LocalDateTime start, LocalDateTime end, LocalDateTime now) {
        JsonObject show = new JsonObject();
        show.addProperty("_id", id);
        show.addProperty("object_type", 2);
        show.addProperty("object_id", artist);
        show.addProperty("venue_id", 8);
        show.addProperty("ref_date", now.toLocalDate().toString());
        show.addProperty("date_start", start.toLocalDate().toString());
        show.addProperty("time_start", start.toLocalTime() + ":00");
        show.addProperty("date_end", end.toLocalDate().toString());
        show.addProperty("time_end", end.toLocalTime() + ":00");
        return show;
    }

    /** The star of a favourite cell: its only clickable image. */
    static View starButton(View view) {
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = starButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String title(Object row) {
        return row instanceof android.database.Cursor ? null
                : row instanceof com.allevan.android.goevent.goframework.model.ParsedRecord
                ? ((com.allevan.android.goevent.goframework.model.ParsedRecord) row).getString("Title") : String.valueOf(row);
    }

    static List<Object> titles(Activity activity) {
        return Screens.rows(activity).stream().filter(r -> r instanceof String).collect(Collectors.toList());
    }
}
