/*
 * Picks the home-screen feature URL that applies at a given time from rows cached in the
 * MobileHomeScreen table. loadUrls reads every row, keeping dated rows in a date-sorted map and an
 * undated row as the fallback. getUrlForDate walks that map in ascending order and falls back step
 * by step when nothing matches. flush reruns the load, and getInstance lazily builds the one
 * shared instance.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.data.ContentCache;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HomeScreenManager implements ManagerFlushable{

    private String fallbackUrl;
    private TreeMap<Date, String> urlsByDate;

    private static HomeScreenManager instance;

    private HomeScreenManager(Context context) {
        loadUrls(context);
    }

    private void loadUrls(Context context) {

        final TreeMap<Date, String> loadedUrlsByDate = new TreeMap<>();

        final SQLiteDatabase cacheDb = ContentCache.getInstance(context).getDatabase();
        Cursor cursor = null;

        // A failing query is swallowed, so the cursor stays null and the map ends up empty.
        try {
            cursor = DateFormatter
                    .rawQuery(cacheDb, "SELECT date_start, feature_url FROM MobileHomeScreen");
        } catch (Exception e) {
            // Ignored
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Date date = DateFormatter.parseDateTime(cursor.getString(0));
                String url = cursor.getString(1);
                // Rows with an empty URL are dropped entirely, whether or not they carry a date.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (date != null) {
                    loadedUrlsByDate.put(date, url);
                } else {
                    // With several undated rows, the last one read wins.
                    fallbackUrl = url;
                }
            }
            cursor.close();
        }

        // The new map is assigned only after the loop, so readers see the previous map until the
        // new one is complete.
        urlsByDate = loadedUrlsByDate;
    }

    public String getUrlForDate(Date date) {
        String url = null;

        // TreeMap iterates in ascending date order, so url ends as the value with the latest start
        // strictly before date. With starts d1 < d2 and a query between them, d1's URL is
        // returned. A start equal to the query date does not count.
        for (Iterator<Map.Entry<Date, String>> iterator = urlsByDate.entrySet().iterator();
             iterator.hasNext(); ) {
            Map.Entry<Date, String> entry = iterator.next();
            if (entry.getKey().before(date)) {
                url = entry.getValue();
            } else {
                break;
            }
        }

        if (url != null) {
            return url;
        } else if (fallbackUrl != null) {
            return fallbackUrl;
        } else {
            // Splitting on commas and taking index 0 yields the text before the first comma,
            // "url/100002".
            return "url/100002,shows,artists/R:100001,maps,tickets,playlist,infos".split(",")[0];
        }
    }

    @Override
    public void flush(Context context) {
        loadUrls(context);
    }

    public static HomeScreenManager getInstance(Context context){

        if(instance == null){
            instance = new HomeScreenManager(context);
        }
        return instance;
    }
}
