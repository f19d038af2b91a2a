package com.allevan.android.goevent.goframework.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.allevan.android.goevent.goframework.ota.OtaHost;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Locale;

import standin.content.ContentServer;

/**
 * Language: the content of the device's language is shown; switching to Russian through LocaleManager (as the
 * settings screen does, which then restarts the main screen) reloads texts, config and language images.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchingToRussianReloadsTheContent() throws Exception {
        try (ContentServer server = new ContentServer(OtaHost.content(113, 113)).start(443);
             ActivityController<MainMobileActivity> controller = Robolectric.buildActivity(MainMobileActivity.class).setup()) {
            OtaHost.runUpdate(app);
            LocaleManager locales = LocaleManager.getInstance(app);
            assertEquals("eng", locales.getCurrentLanguageName());
            assertEquals("My favourites", TextManager.getInstance(app).getText(100501));
            assertEquals(Arrays.asList("Information", "Schedule"), OtaHost.leftMenuFeatures(controller.get()));

            locales.setLanguage(0);
            Intent restart = new Intent(app, MainMobileActivity.class).putExtra("com.allevan.android.goevent.LANGUAGE_CHANGED", true);
            try (ActivityController<MainMobileActivity> restarted = Robolectric.buildActivity(MainMobileActivity.class, restart).setup()) {
                assertEquals(new Locale("ru"), Locale.getDefault());
                assertEquals("Избранное", TextManager.getInstance(app).getText(100501));
                assertEquals("2020-07-10", ConfigManager.getInstance(app).getValue("general_date_start"));
                assertEquals(Arrays.asList("Информация", "Расписание"), OtaHost.leftMenuFeatures(restarted.get()));
            }
        }
    }
}
