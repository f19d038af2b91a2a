package com.allevan.android.goevent.modules.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.webkit.WebView;

import com.allevan.android.goevent.modules.ModuleScreens;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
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

    /** Each case is a process of its own: the app-wide journey manager, made with the case's application, goes with it. */
    @After
    public void newProcess() throws Exception {
        Field instance = FanJourneyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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

    /**
     * The journey's log goes with a mail to the support address that a content page links (the Welcome page here):
     * the mail app gets each venue's log from the app's own provider, and none is left in shared storage.
     */
    @Test
    public void mailingSupportAttachesTheJourneyLogsThroughTheAppsProvider() throws Exception {
        String support = "mailto:support@eventapp.example";
        // the content of the case above (the app-wide content cache keeps the database of the class's first case for the
        // next one: JUnit runs this case first), its Welcome page linking the support address
        Path file = contentWithShowsAroundNow();
        JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement text : content.getAsJsonObject("tables").getAsJsonArray("Texts")) {
            if (text.getAsJsonObject().get("foreign_id").getAsInt() == 100002 && text.getAsJsonObject().get("type").getAsInt() == 4) {
                text.getAsJsonObject().getAsJsonObject("value").addProperty("eng", "<p>Welcome</p><p><a href=\"" + support + "\">Write to us</a></p>");
            }
        }
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        try (ContentServer server = new ContentServer(file).start(443)) {
            ModuleScreens.startApp();
            deliver(geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "1"));
            deliver(geofenceEvent(Geofence.GEOFENCE_TRANSITION_DWELL, "2"));
            shadowOf(ModuleScreens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Settings.Secure.putString(ModuleScreens.app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

            // the user taps the page's support link: the web view hands it to the app
            Activity page = ModuleScreens.open("html/100002");
            assertTrue(ModuleScreens.webPage(page), ModuleScreens.webPage(page).contains(support));
            WebView web = ModuleScreens.find(page.getWindow().getDecorView(), WebView.class);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, support);

            Intent mail;
            do {
                mail = shadowOf(ModuleScreens.app()).getNextStartedActivity();
            } while (mail != null && !Intent.ACTION_SEND_MULTIPLE.equals(mail.getAction()));
            assertTrue(mail != null);
            ArrayList<Uri> logs = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(2, logs.size());
            assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            StringBuilder texts = new StringBuilder();
            for (Uri log : logs) {
                assertEquals(log.toString(), "content", log.getScheme());
                assertEquals(ModuleScreens.app().getPackageName() + ".pt.fancam", log.getAuthority());
                try (InputStream in = ModuleScreens.app().getContentResolver().openInputStream(log)) {
                    texts.append(new String(in.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
                }
            }
            assertTrue(texts.toString(), texts.indexOf("1 | enter |") >= 0 && texts.indexOf("2 | dwell |") >= 0);
            File[] shared = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".log"));
            assertTrue(shared == null || shared.length == 0);
        }
    }
}
