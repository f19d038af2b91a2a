package com.allevan.android.goevent.goframework.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.content.ContentServer;

/**
 * Error paths: an image pack missing on the server only skips its version; a schedule that is not one (no
 * AppConfiguration table, not a zip, no server) is refused and nothing is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTaskErrorsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMissingImagePackIsSkipped() throws Exception {
        // the app ships the images of version 112
        assertEquals(112, GOUpdateService.getImageVersion(app));
        try (ContentServer server = new ContentServer(OtaHost.content(115, 113, 115)).start(443)) {
            assertEquals(UpdateTask.UpdateStatus.DONE, new ImageUpdateTask(app, "https://content.eventdata.example/event/2020/latest/version",
                    "https://content.eventdata.example/event/2020/latest/data-v%d.zip", "current_image_version_signalfestival-2020").execute());
            assertEquals(115, GOUpdateService.getImageVersion(app));
            File design = new File(AppStorage.getDesignPath(app));
            assertTrue(new File(design, "pack_113.png").exists());
            assertTrue(new File(design, "pack_115.png").exists());
        }
    }

    /** A schedule database without the table AppConfiguration. */
    private byte[] scheduleWithoutConfiguration() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int language = 0; language < 2; language++) {
                File file = File.createTempFile("schedule", ".sqlite");
                file.delete();
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
                db.execSQL("CREATE TABLE Texts (foreign_id INTEGER, type INTEGER, value TEXT)");
                db.close();
                zip.putNextEntry(new ZipEntry("schedule_" + language + ".sqlite"));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
                file.delete();
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the app's schedule update against a server answering version 120 and this schedule.zip (null: server down). */
    private UpdateTask.UpdateStatus update(byte[] scheduleZip) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("version") ? "120\n".getBytes(StandardCharsets.US_ASCII) : scheduleZip;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        if (scheduleZip == null) {
            server.stop(0);
        }
        try {
            return new DatabaseUpdateTask(app, base + "version", base + "schedule.zip", "current_database_version_signalfestival-2020").execute();
        } finally {
            if (scheduleZip != null) {
                server.stop(0);
            }
        }
    }

    @Test
    public void aRefusedScheduleLeavesTheContentAsItWas() throws Exception {
        assertEquals(UpdateTask.UpdateStatus.FATAL_ERROR, update(scheduleWithoutConfiguration()));
        assertEquals(UpdateTask.UpdateStatus.FATAL_ERROR, update("<html>not found</html>".getBytes(StandardCharsets.UTF_8)));
        assertEquals(UpdateTask.UpdateStatus.FATAL_ERROR, update(null));

        assertEquals(-1, GOUpdateService.getDatabaseVersion(app));
        assertFalse(app.getDatabasePath("goevent_0_120.db").exists());
        assertFalse(app.getDatabasePath("goevent_1_120.db").exists());
    }
}
