package com.allevan.android.goevent.goframework.manager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import standin.content.ContentServer;

/**
 * The sample content with its shows moved to the coming days (the sample's festival is in 2020: reminders are only
 * scheduled for shows still to come, with the sample's delays: 15 min by default, 1 h, 1 day) and the settings' links.
 */
public final class ReminderContent {

    /** The first day of the sample's shows (2020-07-10) is moved to this day. */
    public static final LocalDate FIRST_DAY = LocalDate.now().plusDays(2);
    public static final long QUARTER = 15 * 60_000L, HOUR = 60 * 60_000L, DAY = 24 * HOUR;

    private ReminderContent() {
    }

    public static ContentServer start() throws Exception {
        JsonObject content = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/server/content/sample-content.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject tables = content.getAsJsonObject("tables");
        long shift = ChronoUnit.DAYS.between(LocalDate.of(2020, 7, 10), FIRST_DAY);
        for (JsonElement show : tables.getAsJsonArray("Shows")) {
            for (String column : new String[]{"ref_date", "date_start", "date_end"}) {
                JsonObject row = show.getAsJsonObject();
                if (row.has(column)) row.addProperty(column, LocalDate.parse(row.get(column).getAsString()).plusDays(shift).toString());
            }
        }
        // the settings' links: privacy policy, the page shared and the credits (the sample's HTML page 100002)
        text(tables, 104917, 0, "https://signalfestival.example/privacy");
        text(tables, 982730, 0, "true");
        text(tables, 982734, 0, "100002");
        text(tables, 982735, 0, "100002");
        Path file = Files.createTempFile("content", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, content.toString().getBytes(StandardCharsets.UTF_8));
        return new ContentServer(file).start(443);
    }

    /** Runs the app's update until it has installed the content and its image packs, and reloaded the managers. */
    public static void awaitUpdate(android.app.Application app) throws Exception {
        com.allevan.signalfestival.AppHost.awaitContent(app);
        System.setProperty("awaitMs", "60000");
        com.allevan.android.goevent.modules.ModuleScreens.await(() -> ReminderManager.getInstance(app).getDelays().length == 4
                && com.allevan.android.goevent.goframework.ota.GOUpdateService.getImageVersion(app) > 112);
    }

    private static void text(JsonObject tables, int id, int type, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("foreign_id", id);
        row.addProperty("type", type);
        row.addProperty("value", value);
        tables.getAsJsonArray("Texts").add(row);
    }
}
