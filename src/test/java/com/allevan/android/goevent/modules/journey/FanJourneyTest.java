package com.allevan.android.goevent.modules.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.allevan.android.goevent.modules.ModuleScreens;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;

import standin.content.ContentServer;

/**
 * A geofence event of a venue, as Play services hands it to the app, becomes an attended show when the
 * visitor dwells at the venue while a show runs there.
 */
@RunWith(RobolectricTestRunner.class)
public class FanJourneyTest {

    /** The sample content plus show 90 at the Main Stage (venue 1), running now, and show 91 at the Tent, over. */
    private static Path contentWithShowsAroundNow() throws Exception {
        JsonObject content = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/server/content/sample-content.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        content.getAsJsonObject("tables").getAsJsonArray("Shows").add(show(90, 1, LocalDateTime.now().minusHours(1), LocalDateTime.now().plusHours(1)));
        content.getAsJsonObject("tables").getAsJsonArray("Shows").add(show(91, 2, LocalDateTime.now().minusHours(5), LocalDateTime.now().minusHours(3)));
        Path file = Files.createTempFile("journey-content", ".json");
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static JsonObject show(int id, int venue, LocalDateTime start, LocalDateTime end) {
        JsonObject show = new JsonObject();
        show.addProperty("_id", id);
        show.addProperty("object_type", 2);
        show.addProperty("object_id", 1);
        show.addProperty("venue_id", venue);
        show.addProperty("ref_date", start.toLocalDate().toString());
        show.addProperty("date_start", start.toLocalDate().toString());
        show.addProperty("time_start", start.toLocalTime().withNano(0).toString());
        show.addProperty("date_end", end.toLocalDate().toString());
        show.addProperty("time_end", end.toLocalTime().withNano(0).toString());
        return show;
    }

    /** The intent Play services sends to the app's geofence PendingIntent. */
    private static Intent geofenceEvent(int transition, String venueId) {
        Geofence geofence = new Geofence.Builder().setRequestId(venueId).setCircularRegion(55.7522, 37.6156, 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setLoiteringDelay(1000)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>(Collections.singletonList(parcel.marshall()));
        parcel.recycle();
        Location location = new Location("fused");
        location.setLatitude(55.7522);
        location.setLongitude(37.6156);
        return new Intent(ModuleScreens.app(), FanJourneyGeofencesReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
    }

    private static void deliver(Intent event) {
        Robolectric.buildService(FanJourneyGeofencesService.class).create().get().onHandleWork(event);
    }

    @Test
    public void dwellingAtAVenueDuringAShowRecordsItAsAttended() throws Exception {
        try (ContentServer content = new ContentServer(contentWithShowsAroundNow()).start(443)) {
            ModuleScreens.startApp();
            FanJourneyPersistence persistence = new FanJourneyPersistence(ModuleScreens.app());

            // entering is not attending; dwelling where no show runs records nothing
            deliver(geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "1"));
            deliver(geofenceEvent(Geofence.GEOFENCE_TRANSITION_DWELL, "2"));
            assertTrue(persistence.fetchAttendedShows().isEmpty());
            assertTrue(!persistence.isEmpty());

            deliver(geofenceEvent(Geofence.GEOFENCE_TRANSITION_DWELL, "1"));
            assertEquals(Collections.singleton(90), persistence.fetchAttendedShows());
        }
    }
}
