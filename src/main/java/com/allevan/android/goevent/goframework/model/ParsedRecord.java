/*
 * Holds one record as string key/value pairs plus an id, title and type. Its typed getters convert
 * the stored text. Numbers are converted on every call, while dates and times are parsed once per
 * key through DateFormatter, with the result kept in one of three caches.
 */
package com.allevan.android.goevent.goframework.model;

import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;

import java.util.Date;
import java.util.HashMap;

public class ParsedRecord extends HashMap<String, String> implements PreferenceKeys.IdProvider {

    private int id;

    /**
     * Each cache keeps the first parse result per key, including null, and later put or remove
     * calls don't clear it, so a changed value still returns the old Date.
     */
    private HashMap<String, Date> dateCache;
    private HashMap<String, Date> dateTimeCache;
    private HashMap<String, Date> timeCache;
    private String title;
    private int type;

    public ParsedRecord(int id) {
        this.id = id;
        dateCache = new HashMap<>();
        dateTimeCache = new HashMap<>();
        timeCache = new HashMap<>();
    }

    @Override
    public int getId() {
        return id;
    }

    public int getInt(String key) {
        // A missing key or non-integer text gives 0. For example, "42" gives 42, while "4.2" and
        // "" give 0.
        try {
            return Integer.valueOf(get(key));
        } catch (NumberFormatException n) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public String getString(String key) {
        return get(key);
    }

    public Date getTime(String key) {
        final Date time;
        if (!timeCache.containsKey(key)) {
            time = DateFormatter.parseTime(get(key));
            timeCache.put(key, time);
        }
        return timeCache.get(key);
    }

    public boolean isNull(String key) {
        return (get(key) == null);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate(String key) {
        final Date date;
        if (!dateCache.containsKey(key)) {
            date = DateFormatter.parseDateTime(get(key));
            dateCache.put(key, date);
        }
        return dateCache.get(key);
    }

    public double getDouble(String key) {
        double d = 0.0;
        try {
            // A missing key or unparseable text leaves d at 0.0. For example, "1.5" gives 1.5.
            d = Double.valueOf(get(key));
        } catch (NumberFormatException n) {
        } catch (NullPointerException e) {
        }
        return d;
    }

    public Date getDateTime(String key) {
        final Date dateTime;
        if (!dateTimeCache.containsKey(key)) {
            dateTime = DateFormatter.parseDate(get(key));
            dateTimeCache.put(key, dateTime);
        }
        return dateTimeCache.get(key);
    }

}
