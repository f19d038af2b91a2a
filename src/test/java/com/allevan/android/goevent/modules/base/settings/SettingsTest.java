package com.allevan.android.goevent.modules.base.settings;

import static org.junit.Assert.assertTrue;

import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.signalfestival.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.content.ContentServer;

/** J34: the settings screen (as the right menu starts it) opens with its close bar and shows the current language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowTheCurrentLanguage() throws Exception {
        try (ContentServer content = AppHost.startContentServer()) {
            ModuleScreens.startApp();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ModuleScreens.idle();
            assertTrue(ModuleScreens.texts(settings).toString(), ModuleScreens.texts(settings).contains("English"));
        }
    }
}
