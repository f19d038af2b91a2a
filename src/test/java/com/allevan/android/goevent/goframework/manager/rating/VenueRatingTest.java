package com.allevan.android.goevent.goframework.manager.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.RatingBar;

import com.allevan.android.goevent.goframework.manager.rating.model.RatingSummary;
import com.allevan.android.goevent.goframework.ota.OtaHost;
import com.allevan.android.goevent.goframework.widget.detail.itemview.GORateItemView;
import com.allevan.android.goevent.goframework.widget.progress.SectionCounter;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.content.ContentServer;

/**
 * Venue ratings: a rating given on a venue's rate item is submitted to the ratings API and the averages the server
 * answers (other visitors' too) are kept; a rating given while the server is down stays pending and is sent on the
 * next refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class VenueRatingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Another visitor's device rates an object. */
    private static void rateElsewhere(String type, int id, int rating) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api3.events-platform.example/ratings/festival-app/add/").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "another-visitor");
        String data = "{\"" + type + "\":[{\"object_id\":" + id + ",\"rating\":" + rating + "}]}";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    private static void rate(MainMobileActivity activity, int venueId, int stars) {
        GORateItemView item = new GORateItemView(activity);
        // RatingViews.bindRateItem: 4 is the venue type
        item.setObject(new SectionCounter(activity, 4, venueId));
        ((RatingBar) item.findViewById(R.id.rate_bar)).setRating(stars);
        item.findViewById(R.id.submit_button).performClick();
    }

    /** Waits for the server's answer to have been read. */
    private static void await(BooleanSupplier answered) throws Exception {
        for (int i = 0; i < 200 && !answered.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingsAreSubmittedAndTheServersAveragesKept() throws Exception {
        try (ActivityController<MainMobileActivity> controller = Robolectric.buildActivity(MainMobileActivity.class).setup()) {
            RatingManager ratings = RatingManager.getInstance(app);
            try (ContentServer server = new ContentServer(OtaHost.content(113)).start(443)) {
                OtaHost.runUpdate(app);
                rateElsewhere("venues", 2, 2);

                rate(controller.get(), 1, 4);
                await(() -> ratings.getRatingSummary(4, 2).getTotalCount() > 0);
                RatingSummary mine = ratings.getRatingSummary(4, 1);
                assertTrue(mine.submitted);
                assertEquals(1, mine.getTotalCount());
                assertEquals(4f, mine.getComputedAverage(), 0.001f);
                RatingSummary others = ratings.getRatingSummary(4, 2);
                assertEquals(1, others.getTotalCount());
                assertEquals(2f, others.getComputedAverage(), 0.001f);
                assertEquals(RatingManager.RatingState.RATING, others.getRatingState(app));
            }

            // server down: the rating counts locally and waits
            rate(controller.get(), 2, 5);
            Thread.sleep(1000);
            RatingSummary pending = ratings.getRatingSummary(4, 2);
            assertFalse(pending.submitted);
            assertEquals(2, pending.getTotalCount());
            assertEquals(3.5f, pending.getComputedAverage(), 0.001f);

            try (ContentServer server = new ContentServer(OtaHost.content(113)).start(443)) {
                ratings.refresh();
                await(() -> pending.getComputedAverage() == 5f);
                assertTrue(pending.submitted);
                // the restarted server knows only this rating
                assertEquals(1, pending.getTotalCount());
                assertEquals(5f, pending.getComputedAverage(), 0.001f);

                // a venue rated before is rated again: the new rating is submitted too
                rate(controller.get(), 1, 3);
                RatingSummary again = ratings.getRatingSummary(4, 1);
                await(() -> again.submitted && again.getComputedAverage() == 3f);
                assertTrue(again.submitted);
                assertEquals(3f, again.getComputedAverage(), 0.001f);
            }
        }
    }
}
