package com.allevan.android.goevent.modules.base.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.databinding.LanguageCodes;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.manager.AccountManager;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager;
import com.allevan.android.goevent.goframework.manager.GONotificationManager;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.manager.ReminderContent;
import com.allevan.android.goevent.goframework.manager.ReminderManager;
import com.allevan.android.goevent.modules.ModuleScreens;
import com.allevan.android.goevent.modules.editorial.CreditsHtmlFragment;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.signalfestival.AppHost;
import com.allevan.signalfestival.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;

import standin.content.ContentServer;

/**
 * The settings screen (as the right menu starts it) shows the current language, and its preferences act: the
 * account's log-out (Showclix) signs out, the reminder delay re-schedules the favourites' reminders, sounds, push and
 * metrics consent are recorded, the privacy policy, shared page and credits open, and a new language restarts the app
 * in that language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsPreferencesAct() throws Exception {
        Application app = ModuleScreens.app();
        try (ContentServer content = ReminderContent.start()) {
            Robolectric.buildActivity(MainMobileActivity.class).setup();
            ReminderContent.awaitUpdate(app);
            GOFavoriteManager.from(app).edit().addFavorite("Festival opening", 0, 1).commit();
            AppHost.newProcess(); // the account of the content's sign-in service (Showclix)
            // a signed-in Showclix account, kept as its log-in keeps it
            SecurePreferences preferences = new SecurePreferences("goevent", app);
            preferences.migrateEntry(PreferenceKeys.getShowclixAccountInfo(), "{\"id\": \"m1\", \"attributes\": {\"email\": \"fan@example.org\", \"validation_token\": \"t-1\"}}");
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ModuleScreens.idle();
            assertTrue(ModuleScreens.texts(settings).toString(), ModuleScreens.texts(settings).contains("English"));
            SettingsListFragment screen = (SettingsListFragment) settings.getSupportFragmentManager().getFragments().get(0);

            // account: the Showclix log-out, with the service's icon, signs the account out once confirmed
            Preference account = screen.findPreference(app.getString(R.string.pref_authentication));
            assertNotNull(account.getIcon());
            account.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ModuleScreens.idle();
            assertFalse(AccountManager.getInstance(app).isConnected());

            // reminder delay: the config's delays and "Disabled"; a new choice moves the favourite's alarm
            ListPreference reminder = (ListPreference) screen.findPreference(app.getString(R.string.pref_favorites_reminder));
            assertEquals(Arrays.asList("15 minutes", "1 hour", "1 day", "Disabled"), Arrays.asList(Arrays.stream(reminder.getEntries()).map(CharSequence::toString).toArray()));
            assertEquals("0", reminder.getValue());
            choose(reminder, "1");
            long start = ReminderContent.FIRST_DAY.atTime(LocalTime.of(19, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            assertEquals(ReminderContent.HOUR, ReminderManager.getInstance(app).getDelay());
            assertEquals(start - ReminderContent.HOUR, shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs());

            // sounds, push, analytics consent
            click(screen, R.string.pref_sound);
            assertFalse(preferences.getBoolean(PreferenceKeys.getSound(), true));
            click(screen, R.string.pref_notification);
            assertFalse(GONotificationManager.Companion.from(app).isEnabled());
            click(screen, R.string.pref_metrics);
            assertFalse(GOAnalyticsManager.Companion.from(app).isEnabled());

            // legal and about links
            click(screen, R.string.pref_privacy_policy);
            assertTrue(String.valueOf(shadowOf(app).peekNextStartedActivity()), shadowOf(app).getNextStartedActivity().toUri(0).contains("signalfestival.example/privacy"));
            click(screen, R.string.pref_share);
            assertEquals(100002, shadowOf(app).getNextStartedActivity().getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS").getInt("com.allevan.android.goevent.extra.ID"));
            click(screen, R.string.pref_credits);
            assertEquals(CreditsHtmlFragment.class, shadowOf(app).getNextStartedActivity().getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"));

            // language: the app restarts in Russian
            ListPreference language = (ListPreference) screen.findPreference(app.getString(R.string.pref_language));
            choose(language, String.valueOf(Arrays.asList(LanguageCodes.languages).indexOf("ru")));
            Intent restart = shadowOf(app).getNextStartedActivity();
            assertEquals(MainMobileActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(restart.getBooleanExtra("com.allevan.android.goevent.LANGUAGE_CHANGED", false));
            assertEquals("ru", LocaleManager.getInstance(app).getLocale().getLanguage());
        }
    }

    /** What the list dialog does with the choice. */
    private static void choose(ListPreference preference, String value) {
        if (preference.callChangeListener(value)) preference.setValue(value);
        ModuleScreens.idle();
    }

    private static void click(SettingsListFragment screen, int key) {
        Preference preference = screen.findPreference(screen.getString(key));
        preference.performClick();
        ModuleScreens.idle();
    }
}
