/*
 * Loads key/value pairs from the AppConfiguration table of the shared content-cache database into
 * an in-memory map and answers typed lookups from it. The constructor and flush both rebuild the
 * map, so values match the table only as of the last load, and flush must be called after the
 * table changes. Typed getters turn the raw strings into booleans, ints, sort modes and an event
 * phase, falling back to defaults when a key is missing or cannot be parsed. getInstance creates
 * one instance lazily and shares it.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.artists.Constants;

import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.data.ContentCache;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager implements ManagerFlushable {

    /**
     * Created on the first getInstance call; once it exists, the Context given to later calls is
     * ignored.
     */
    private static ConfigManager instance;
    /**
     * Replaced as a whole on each load and never changed in place, so readers see either the old
     * snapshot or the new one.
     */
    private HashMap<String, String> values;

    public ConfigManager(Context context) {
        loadConfig(context);
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }

        return instance;
    }

    /**
     * Fills a local map and assigns it to values only at the end, so a reload never exposes a
     * half-filled map. Rows with a null or empty key or value are skipped, so getValue returns
     * null for them just as for absent keys. If rawQuery returns null, values becomes an empty
     * map.
     */
    private void loadConfig(Context context) {
        long start = System.currentTimeMillis();
        HashMap<String, String> configValues = new HashMap<>();

        SQLiteDatabase db = ContentCache.getInstance(context).getDatabase();
        Cursor c = DateFormatter.rawQuery(db, "SELECT config_key, value FROM AppConfiguration");

        if (c != null) {
            while (c.moveToNext()) {
                String key = c.getString(0);
                String value = c.getString(1);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    configValues.put(key, value);
                }
            }
            c.close();
        }

        values = configValues;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * Scans a comma-separated page list and returns the type for the first shows token. For the
     * string here, the second token "shows" gives DAILY_LISTING. A "showsfull" token placed before
     * any "shows" or "showsdaily" token would give FULL_LISTING.
     */
    public ListingType getListingType() {
        Constants.HomeConfig homeConfig = Constants.HOME_CONFIG;
        String configValue = "url/100002,shows,artists/R:100001,maps,tickets,playlist,infos";

        boolean found = false;
        final String[] pages = TextUtils.split(configValue, ",");
        for (int i = 0; i < pages.length && !found; ++i) {
            String page = pages[i];
            if (page.equals("shows") || page.equals("showsdaily")) {
                found = true;
                return ListingType.DAILY_LISTING;
            } else if (page.equals("showsfull")) {
                found = true;
                return ListingType.FULL_LISTING;
            }
        }

        return ListingType.DAILY_LISTING; // If in doubt
    }

    public boolean isSharingFeatureHidden() {
        return getBoolean("hide_sharing_feature");
    }

    /**
     * Re-reads the table; without this call, values keeps the snapshot taken at construction.
     */
    @Override
    public void flush(Context context) {
        loadConfig(context);
    }


    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder("ConfigManager [\n");

        for (Map.Entry<String, String> entry : values.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            stringBuilder.append(key);
            stringBuilder.append("=>");
            stringBuilder.append(value);
            stringBuilder.append("\n");
        }
        stringBuilder.append("]");

        return stringBuilder.toString();
    }

    public Constants.EventPhase getEventPhase() {
        return getDatePosition();
    }

    /**
     * Compares today with the configured start and end dates through getDatePositionWithOffsets
     * with zero offsets, which still passes 1 as the end offset.
     */
    public Constants.EventPhase getDatePosition() {
        return getDatePositionWithOffsets(0, 0);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any case and false for anything else,
     * null included, so a missing key yields false.
     */
    public boolean getBoolean(String key) {
        boolean config = true;
        try {
            config = Boolean.parseBoolean(getValue(key));
        } catch (Exception ignored) {
            config = false;
        }

        return config;
    }

    /**
     * The end offset is incremented before use, so a call with (0, 0) reaches computeDatePosition
     * as start offset 0 and end offset 1, and only the end date is passed through addUnits.
     */
    public Constants.EventPhase getDatePositionWithOffsets(int field1, int field2) {
        Date start = DateFormatter.parseDate(getValue("general_date_start"));
        Date end = DateFormatter.parseDate(getValue("general_date_end"));
        return computeDatePosition(start, end, field1 + 0, field2 + 1);
    }

    public enum ListingType {
        DAILY_LISTING,
        FULL_LISTING
    }

    /**
     * Returns Unknown when today, start or end is null. Otherwise a bound is shifted by addUnits
     * only when its offset is nonzero, and today is compared: strictly before start gives Before,
     * strictly after end gives After, and anything between, including today equal to either bound,
     * gives During.
     */
    public Constants.EventPhase computeDatePosition(Date start, Date end, int field1, int field2) {
        Date now = DateFormatter.normalizeDate(new Date());
        Constants.EventPhase position = Constants.EventPhase.Unknown;

        if (now != null && start != null && end != null) {
            if (field1 != 0) {
                start = com.allevan.android.goevent.gcframework.util.DateFormatter.addUnits(start, field1);
            }

            if (field2 != 0) {
                end = com.allevan.android.goevent.gcframework.util.DateFormatter.addUnits(end, field2);
            }

            if (now.before(start)) {
                position = Constants.EventPhase.Before;
            } else if (now.after(end)) {
                position = Constants.EventPhase.After;
            } else {
                position = Constants.EventPhase.During;
            }
        }

        return position;
    }

    /**
     * A missing key (null) or a non-numeric value makes parseInt throw NumberFormatException,
     * which leaves the result at 0.
     */
    public int getInt(String key) {
        int config = 0;
        try {
            config = Integer.parseInt(getValue(key));
        } catch (Exception ignored) {
        }

        return config;
    }

    public Constants.SortMode getSortOrder() {
        return sortOrderAt(getInt("discover_sortorder"));
    }

    /**
     * Indexes SortMode in declaration order, and an index at or past the number of constants falls
     * back to Random. With three constants, for example, 2 picks the third mode and 3 gives
     * Random.
     */
    private Constants.SortMode sortOrderAt(int field1) {
        return Constants.SortMode.values().length > field1 ? Constants.SortMode.values()[field1] : Constants.SortMode.Random;
    }

    public Constants.SortMode getVenueSortOrder() {
        return sortOrderAt(getInt("discover_venue_sortorder"));
    }
}
