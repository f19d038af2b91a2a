package com.allevan.android.goevent.goframework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Language and content update on the content database: the database of the stored language and version is
 * the one read; a language switch and an installed update are picked up; replaced versions are deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void install(int language, int version, String title) {
        SQLiteDatabase db = context.openOrCreateDatabase("goevent_" + language + "_" + version + ".db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE Texts (foreign_id INTEGER, type INTEGER, value TEXT)");
        db.execSQL("INSERT INTO Texts VALUES (1, 0, '" + title + "')");
        db.close();
    }

    private String title() {
        Cursor c = ContentCache.getInstance(context).getDatabase().rawQuery("SELECT value FROM Texts WHERE foreign_id = 1", null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void opensTheStoredLanguageAndVersionAndFollowsUpdates() {
        SecurePreferences prefs = new SecurePreferences("goevent", context);
        install(0, 5, "Фестиваль");
        install(1, 5, "Festival");
        prefs.edit().putInt(PreferenceKeys.getLanguage(), 1).putInt("current_database_version_signalfestival-2020", 5).commit();
        ContentCache cache = ContentCache.getInstance(context);
        cache.clear();
        assertEquals("Festival", title());

        // language change: the stored index is written, then the cache is cleared
        prefs.edit().putInt(PreferenceKeys.getLanguage(), 0).commit();
        cache.clear();
        assertEquals("Фестиваль", title());

        // update to version 6: old databases deleted, new one opened
        install(0, 6, "Фестиваль 2");
        install(1, 6, "Festival 2");
        install(0, 15, "other");
        cache.clearCache(5);
        prefs.edit().putInt("current_database_version_signalfestival-2020", 6).commit();
        cache.invalidate();
        assertEquals("Фестиваль 2", title());
        assertFalse(context.getDatabasePath("goevent_0_5.db").exists());
        assertFalse(context.getDatabasePath("goevent_1_5.db").exists());
        assertTrue(context.getDatabasePath("goevent_1_6.db").exists());
        assertTrue(context.getDatabasePath("goevent_0_15.db").exists());
        cache.clear();
    }
}
