package com.allevan.android.goevent.goframework.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.UpdateManager;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.content.ContentServer;

/** Content update: the app's own update (GOUpdateService, started by the main screen) against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {

    private static final String OTA_TYPE = "com.allevan.android.goevent.gcframework.extra.OTA_TYPE";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installsTheContentReloadsTheManagersAndRefreshesTheScreen() throws Exception {
        try (ContentServer server = new ContentServer(OtaHost.content(113, 113)).start(443);
             ActivityController<MainMobileActivity> controller = Robolectric.buildActivity(MainMobileActivity.class).setup()) {
            assertEquals(Collections.emptyList(), OtaHost.leftMenuFeatures(controller.get()));
            List<Intent> heard = OtaHost.runUpdate(app);

            // one schedule database per language, the one of the current language read
            assertEquals(113, GOUpdateService.getDatabaseVersion(app));
            assertTrue(app.getDatabasePath("goevent_0_113.db").exists());
            assertTrue(app.getDatabasePath("goevent_1_113.db").exists());
            Cursor event = ContentCache.getInstance(app).getDatabase().rawQuery("SELECT title FROM Events WHERE _id = 1", null);
            assertTrue(event.moveToFirst());
            assertEquals("Festival opening", event.getString(0));
            event.close();
            assertEquals("My favourites", TextManager.getInstance(app).getText(100501));

            // the image pack past the shipped images (112): the high-resolution design image kept under the plain name
            assertEquals(113, GOUpdateService.getImageVersion(app));
            File design = new File(AppStorage.getDesignPath(app));
            assertTrue(new File(design, "leftmenu_background.png").exists());
            assertFalse(new File(design, "leftmenu_background@2x.png").exists());

            // the screen heard of the database, then of the images, then of the end, and rebuilt its menu from both
            assertEquals(3, heard.size());
            assertEquals(0, heard.get(0).getIntExtra(OTA_TYPE, -1));
            assertEquals(1, heard.get(1).getIntExtra(OTA_TYPE, -1));
            assertEquals(Arrays.asList("Information", "Schedule"), OtaHost.leftMenuFeatures(controller.get()));

            // no newer version: nothing downloaded, nothing reloaded
            long installed = app.getDatabasePath("goevent_1_113.db").lastModified();
            UpdateManager.getInstance(app).sync(true);
            List<Intent> again = OtaHost.runUpdate(app);
            assertEquals(1, again.size());
            assertEquals(-1, again.get(0).getIntExtra(OTA_TYPE, -1));
            assertEquals(installed, app.getDatabasePath("goevent_1_113.db").lastModified());
        }
    }
}
