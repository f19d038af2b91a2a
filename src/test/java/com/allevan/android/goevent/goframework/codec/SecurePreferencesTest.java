package com.allevan.android.goevent.goframework.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's encrypted preferences: nothing stored in clear, values read back, plain entries migrated. */
@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesEncryptedAndReadsBack() {
        SecurePreferences prefs = new SecurePreferences("goevent", context);
        prefs.edit().putString("gc_user_id", "user-42").putInt("language_signalfestival-2020", 1).commit();
        prefs.migrateEntry("onboarding_is_finished_signalfestival-2020", true);

        SharedPreferences raw = context.getSharedPreferences("goevent", Context.MODE_PRIVATE);
        assertFalse(raw.contains("gc_user_id"));
        assertFalse(raw.getAll().toString().contains("user-42"));

        SecurePreferences reopened = new SecurePreferences("goevent", context);
        assertEquals("user-42", reopened.getString("gc_user_id", ""));
        assertEquals(1, reopened.getInt("language_signalfestival-2020", -1));
        assertTrue(reopened.getBoolean("onboarding_is_finished_signalfestival-2020", false));
        assertTrue(reopened.contains("gc_user_id"));
        assertEquals("fallback", reopened.getString("missing", "fallback"));
    }

    @Test
    public void plainEntryIsMigratedOnFirstRead() {
        context.getSharedPreferences("goevent", Context.MODE_PRIVATE).edit().putInt("alert_time_before", 15).commit();

        SecurePreferences prefs = new SecurePreferences("goevent", context);
        assertEquals(15, prefs.getInt("alert_time_before", 0));
        assertFalse(context.getSharedPreferences("goevent", Context.MODE_PRIVATE).contains("alert_time_before"));
        assertEquals(15, prefs.getInt("alert_time_before", 0));
    }
}
