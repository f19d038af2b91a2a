package com.allevan.android.goevent.goframework.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.allevan.android.goevent.goframework.binding.DatabaseUtils;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;

import java.io.File;
import java.util.Scanner;

/**
 * Access to the content database installed by the OTA update: databases/goevent_&lt;language&gt;_&lt;version&gt;.db,
 * for the language LocaleManager stored and the version DatabaseUpdateTask stored.
 */
public class ContentCache {

    private static final String DATABASE_VERSION_KEY = "current_database_version_signalfestival-2020";

    private static ContentCache instance;

    private final Context context;
    private SQLiteDatabase database;

    private ContentCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContentCache getInstance(Context context) {
        if (instance == null) {
            instance = new ContentCache(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            load();
        }
        return database;
    }

    /**
     * Opens the content database of the current language and version; until the first update installs one, an
     * empty database of the content schema, so the screens show their empty states.
     */
    public synchronized void load() {
        if (database != null && database.isOpen()) {
            return;
        }
        SecurePreferences prefs = new SecurePreferences("goevent", context);
        int language = Math.max(0, prefs.getInt(PreferenceKeys.getLanguage(), 0));
        int version = prefs.getInt(DATABASE_VERSION_KEY, -1);
        File file = context.getDatabasePath(DatabaseUtils.databaseName(language, version));
        database = file.exists()
                ? SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)
                : createEmptyDatabase();
    }

    private static SQLiteDatabase createEmptyDatabase() {
        SQLiteDatabase empty = SQLiteDatabase.create(null);
        Scanner schema = new Scanner(ContentCache.class.getResourceAsStream("/goevent/content-schema.sql"), "UTF-8");
        String sql = schema.useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
        schema.close();
        for (String statement : sql.split(";")) {
            if (!statement.trim().isEmpty()) {
                empty.execSQL(statement);
            }
        }
        return empty;
    }

    /** Closes the database; the next access opens the one of the current language and version. */
    public synchronized void clear() {
        if (database != null) {
            database.close();
        }
        database = null;
    }

    /** Reopens the database after an update installed another version. */
    public synchronized void invalidate() {
        clear();
        load();
    }

    /** Deletes the databases of every language for a version that has been replaced. */
    public synchronized void clearCache(int oldVersion) {
        clear();
        String suffix = "_" + oldVersion + ".db";
        String[] names = context.databaseList();
        for (String name : names) {
            if (name.startsWith("goevent_") && name.endsWith(suffix)
                    && name.substring(8, name.length() - suffix.length()).matches("\\d+")) {
                context.deleteDatabase(name);
            }
        }
    }
}
