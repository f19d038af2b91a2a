package com.allevan.android.goevent.root;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.allevan.android.goevent.modules.base.settings.SettingsActivity;
import com.allevan.android.goevent.modules.base.settings.SettingsListFragment;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.Screens;
import standin.content.ContentServer;

/**
 * The inbox's empty and disabled states (a class of its own: the history the app loads once at its start is
 * empty here): with no notifications it says so, and while it is open it turns to "Notifications are off" when the
 * user switches notifications off in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxStatesTest {

    @Test
    public void emptyInboxTurnsOffWithTheNotificationsSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ContentServer content = Screens.startContentServer(c -> c.add("notifications", new JsonArray()))) {
            MainMobileActivity activity = Shell.startWithContent(app).get();
            activity.showRightMenu();
            Shell.idle(1000);
            activity.setRightMenuActiveSegment(1);
            Shell.idle(500);
            View inbox = (View) activity.findViewById(R.id.right_drawer).findViewById(android.R.id.list).getParent();
            assertTrue(Shell.texts(inbox), Shell.texts(inbox).contains("No notifications yet"));

            // the settings' notifications switch, turned off while the inbox is open
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            Shell.idle(500);
            SettingsListFragment screen = (SettingsListFragment) settings.getSupportFragmentManager().getFragments().get(0);
            screen.findPreference(screen.getString(R.string.pref_notification)).performClick();
            Shell.idle(500);
            String texts = Shell.texts(inbox);
            assertTrue(texts, texts.contains("Notifications are off"));
            assertFalse(texts, texts.contains("No notifications yet"));
        }
    }
}
