/*
 * Loads texts from the Texts table of the ContentCache database into memory when the singleton is
 * created and again on flush. Type 0 rows become one string per foreign id, while types 1 to 3 are
 * gathered into a three-slot list per id for getFormattedTextOfType. getTextOfType with a nonzero
 * type skips these maps and queries the database on each call. Escaped backslash-n sequences
 * become real newlines in every path, and a missing text comes back as an empty string. The static
 * getters read the map published by the latest load, so an instance must exist before they are
 * called.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.data.ContentCache;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TextManager implements Flushable {

    /**
     * Created on the first getInstance call and never cleared here, so the Context passed on that
     * first call decides which database the initial load reads.
     */
    private static TextManager instance;
    /**
     * Points at the same map object as the latest instance's texts field; it stays null until a
     * load has finished.
     */
    private static SparseArray<String> sortedTexts;

    /**
     * Foreign id to type 0 text; rows with null or empty values are left out, so lookups for them
     * fall through to "".
     */
    private SparseArray<String> texts;
    /**
     * Foreign id to a fixed three-element list whose slot i holds the type i+1 text, or null when
     * that type is missing or empty.
     */
    private SparseArray<List<String>> textLists;

    private TextManager(Context context) {
        loadTexts(context);
    }

    public static TextManager from(Context context) {
        return getInstance(context);
    }

    public static TextManager getInstance(Context context) {
        if (instance == null)
            instance = new TextManager(context);

        return instance;
    }

    private void loadTexts(Context context) {

        System.currentTimeMillis();

        // The maps are built in locals and assigned to the fields only at the end, so the getters
        // keep returning the previous complete maps until both queries have finished.
        SparseArray<String> texts = new SparseArray<String>();
        SparseArray<List<String>> textLists = new SparseArray<List<String>>();

        SQLiteDatabase database = ContentCache.getInstance(context).getDatabase();

        //Get only the normal texts (type 0)
        final String query = String.format(Locale.US, "SELECT foreign_id, value FROM Texts WHERE type=%d ", 0);

        // A null cursor is skipped, which leaves the type 0 map empty.
        Cursor textsCursor = DateFormatter.rawQuery(database, query);
        if (textsCursor != null) {
            while (textsCursor.moveToNext()) {
                int foreignId = textsCursor.getInt(0);
                String value = textsCursor.getString(1);

                // The regex \\n matches a literal backslash followed by n, so a stored value with
                // the characters backslash and n between two lines becomes two real lines.
                if (!TextUtils.isEmpty(value))
                    texts.put(foreignId, value.replaceAll("\\\\n", "\n"));
            }
            textsCursor.close();
        }

        // Typed texts 1 to 3 are kept per foreign id at positions 0 to 2
        textsCursor = DateFormatter.rawQuery(database, String.format(Locale.US, "SELECT foreign_id, type, value FROM Texts WHERE type IN (%1$d, %2$d, %3$d) ORDER BY foreign_id ASC, type ASC", 1, 2, 3));
        if (textsCursor != null) {
            List<String> strings = null;
            // A sentinel that differs from the first row's id, so the first row starts a new list.
            int previousId = -1;
            while (textsCursor.moveToNext()) {
                int foreignId = textsCursor.getInt(0);
                // This grouping depends on the query's ORDER BY foreign_id; without it, rows for
                // one id could arrive apart and a later run would replace the earlier list.
                if (foreignId != previousId) {
                    previousId = foreignId;
                    // Arrays.asList gives a fixed-size list, so set works but add or remove would
                    // throw; slots not filled below stay null.
                    strings = Arrays.asList(null, null, null);
                    textLists.put(previousId, strings);
                }
                String value = textsCursor.getString(2);
                int type = textsCursor.getInt(1);

                if (!TextUtils.isEmpty(value)) {
                    value = value.replaceAll("\\\\n", "\n");
                    // Type n goes to slot n-1. For example, rows (7, 1, "a") and (7, 3, "c") give
                    // id 7 the list [a, null, c].
                    switch (type) {
                        case 1:
                            strings.set(0, value);
                            break;
                        case 2:
                            strings.set(1, value);
                            break;
                        case 3:
                            strings.set(2, value);
                            break;
                    }
                }
            }
            textsCursor.close();
        }

        com.allevan.android.goevent.gcframework.util.DateFormatter.clearCache();

        this.texts = texts;
        // The static field is written through the instance, so getStaticText sees exactly the map
        // the latest load produced.
        this.sortedTexts = texts;
        this.textLists = textLists;
    }

    @Override
    public void flush(Context context) {
        // Re-runs the full load, replacing both maps and the static alias.
        loadTexts(context);
    }

    @Override
    public String toString() {
        // Lists only the type 0 texts, one "id=>value" line each, in ascending key order as kept
        // by SparseArray.
        StringBuilder sb = new StringBuilder("TextManager [\n");

        final SparseArray<String> texts = this.texts;
        for (int i = 0, count = texts.size(); i < count; i++) {
            int key = texts.keyAt(i);
            sb.append(key)
                    .append("=>")
                    .append(texts.get(key))
                    .append("\n");
        }

        return sb.append("]").toString();
    }

    public String getText(int textId) {
        // The null context is never used, because type 0 is served from the in-memory map.
        return getTextOfType(textId, 0, null);
    }

    public String getString(int textId) {
        return getText(textId);
    }

    /**
     * A nonzero type needs a non-null context because it runs a fresh query each time; only the
     * first matching row is used, and a missing row gives "". Type 0 reads the in-memory map
     * instead.
     */
    public String getTextOfType(int textId, int textType, Context context) {
        if (textType != 0) {
            final String query = String.format(Locale.US, "SELECT value FROM Texts WHERE foreign_id=%d AND type=%d ", textId, textType);
            Cursor textsCursor = DateFormatter.rawQuery(ContentCache.getInstance(context).getDatabase(), query);

            String value = null;
            if (textsCursor != null) {
                if (textsCursor.moveToFirst())
                    value = textsCursor.getString(0);
                textsCursor.close();
            }

            // Unlike the load path, empty values are not filtered out here, but an empty value
            // gives "" either way.
            return (value != null ? value.replaceAll("\\\\n", "\n") : "");
        } else {
            String text = texts.get(textId);
            return (text == null ? "" : text);
        }
    }

    /**
     * Locale.US keeps number formatting independent of the device; a missing text formats "" and
     * the args are ignored.
     */
    public String getFormattedText(int textId, Object... args) {
        return String.format(Locale.US, getText(textId), args);
    }

    /**
     * The index selects a slot of the textLists entry, that is, the type index+1 text; an unknown
     * id or an empty slot gives "".
     */
    public String getFormattedTextOfType(int textId, int index, Object... args) {
        // Any index other than 0 or 1 selects the last position
        if (index != 0 && index != 1)
            index = 2;
        List<String> texts = textLists.get(textId);
        if ((texts == null) || (texts.get(index) == null))
            return "";
        // This call uses the default locale, so numbers here follow the device locale, unlike in
        // getFormattedText.
        return String.format(texts.get(index), args);
    }

    /**
     * Same result as getStaticText.
     */
    public static String getLocalString(int textId) {
        return getStaticText(textId);
    }

    // Static access to the texts loaded by the last instance
    public static String getStaticText(int textId) {
        // sortedTexts is null until some instance has loaded, so getInstance must have run before
        // this is called.
        final String text = sortedTexts.get(textId);
        return (text == null ? "" : text);
    }
}
