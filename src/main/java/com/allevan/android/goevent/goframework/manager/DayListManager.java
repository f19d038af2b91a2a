/*
 * Builds the list of event days from the Shows table, one Timestamps per distinct ref_date,
 * bounded by the general_date_start and general_date_end values held by ConfigManager. The
 * singleton caches the unfiltered list until flush clears it, while a filtered list is queried
 * fresh on every call. LoadDaysTask runs getDays on a worker thread and hands the result to its
 * callbacks on the main thread. findDayForDate maps a moment onto one of those days.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.manager.model.Timestamps;
import com.allevan.android.goevent.goframework.tags.TextFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DayListManager implements ManagerFlushable {

    private static DayListManager instance;
    /**
     * Unfiltered day list; null means it has not been loaded yet or was flushed. Every
     * getDays(null) caller receives this same list object.
     */
    private List<Timestamps> cachedDays = null;
    /**
     * Holds the application context, so the singleton does not keep an activity alive.
     */
    private Context context;

    private DayListManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DayListManager getInstance(Context context) {
        if (instance == null) {
            instance = new DayListManager(context);
        }
        return instance;
    }

    /**
     * Returns an empty list when either bound date is null or empty, or when rawQuery returns
     * null. Each row groups the shows of one ref_date and records the earliest start and the
     * latest end, each combined by SQLite's datetime() from a date column and a time column.
     */
    private List<Timestamps> queryDays(TextFilter filter) {
        List<Timestamps> result = new ArrayList<>();

        String startDate = ConfigManager.getInstance(context).getValue("general_date_start");
        String endDate = ConfigManager.getInstance(context).getValue("general_date_end");

        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            SQLiteDatabase db = ContentCache.getInstance(context).getDatabase();
            // The bound dates are formatted directly into the SQL text. ##TAG_FILTER## marks where
            // a TextFilter may insert an extra condition.
            String query = String.format(Locale.US, "SELECT Shows.ref_date AS RefDate, MIN(datetime(Shows.date_start, Shows.time_start)) AS MinDatetime, MAX(datetime(Shows.date_end, Shows.time_end)) AS MaxDatetime FROM Shows WHERE Shows.ref_date >= DATE('%1$s') AND Shows.ref_date <= DATE('%2$s') ##TAG_FILTER## GROUP BY Shows.ref_date ORDER BY Shows.ref_date ASC", startDate, endDate);

            // Without a filter the placeholder has to be removed, or it would stay in the SQL and
            // the statement would not parse.
            if (filter != null) {
                query = filter.transform(query);
            } else if (query.contains("##TAG_FILTER##")) {
                query = query.replaceAll("##TAG_FILTER##", "");
            }

            Cursor c = DateFormatter.rawQuery(db, query);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Timestamps t = new Timestamps();
                        // Columns map to fields by position: startDate holds the day, endDate the
                        // earliest show start, and lastModified the latest show end.
                        // findDayForDate depends on this mapping.
                        t.startDate = CursorUtils.getDate(c, "RefDate");
                        t.endDate = CursorUtils.getDateTime(c, "MinDatetime");
                        t.lastModified = CursorUtils.getDateTime(c, "MaxDatetime");
                        result.add(t);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }

        return result;
    }

    /**
     * Clears the list in place before dropping it, so a list already handed to callers by getDays
     * also becomes empty.
     */
    @Override
    public void flush(Context context) {
        if (cachedDays != null) {
            cachedDays.clear();
            cachedDays = null;
        }
    }

    /**
     * Synchronized so the worker thread and other callers cannot build the cache at the same time.
     * A non-null filter bypasses the cache and always queries the database.
     */
    public synchronized List<Timestamps> getDays(TextFilter textFilter) {
        if (textFilter == null) {
            if (cachedDays == null) {
                cachedDays = queryDays(null);
            }
            return cachedDays;
        } else {
            return queryDays(textFilter);
        }
    }

    /**
     * Walks the days in ascending order. It returns the first day that falls on the same calendar
     * day as date, or whose span from earliest start to latest end contains date, so a show
     * running past midnight stays with its own ref_date. Otherwise it returns the first day that
     * begins after date, so a moment before the event or between days moves forward to the next
     * day. Example: if the 10th's shows run from 18:00 to 02:00 on the 11th, then 01:00 on the
     * 11th returns the 10th. An empty list, or a date after every day, gives null.
     */
    public synchronized Date findDayForDate(Date date, List<Timestamps> days) {
        final Date d = date;

        for (Timestamps ts : days) {
            if (com.allevan.android.goevent.gcframework.util.DateFormatter.isSameDay(ts.startDate, d) || (ts.endDate != null && ts.lastModified != null &&
                    d.getTime() >= ts.endDate.getTime() && d.getTime() <= ts.lastModified.getTime())) {
                return ts.startDate;
            }

            if ((ts.endDate != null && d.getTime() < ts.endDate.getTime()) || (ts.endDate == null && d.getTime() < ts.startDate.getTime())) {
                return ts.startDate;
            }
        }

        return null;
    }

    /**
     * Takes year, month and day from date and hour, minute and second from time, in the default
     * time zone, and drops milliseconds. For example, the 10th combined with 21:30:15 gives the
     * 10th at 21:30:15.000.
     */
    public Date combineDateAndTime(Date date, Date time) {
        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        cal1.setTime(date);
        cal2.setTime(time);

        GregorianCalendar c = new GregorianCalendar(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DATE), cal2.get(Calendar.HOUR_OF_DAY), cal2.get(Calendar.MINUTE), cal2.get(Calendar.SECOND));
        return c.getTime();
    }

    /**
     * Callbacks are iterated once, in onPostExecute, so addCallback only has an effect if it is
     * called before the result is delivered.
     */
    public static class LoadDaysTask extends AsyncTask<Void, Void, List<Timestamps>> {

        private final DayListManager manager;
        private final TextFilter filter;
        private final ArrayList<LoadDaysCallback> callbacks = new ArrayList<>();

        public LoadDaysTask(Context context, TextFilter filter, LoadDaysCallback callback) {
            manager = DayListManager.getInstance(context);
            this.filter = filter;
            this.callbacks.add(callback);
        }

        public void addCallback(LoadDaysCallback cb) {
            callbacks.add(cb);
        }

        @Override
        protected List<Timestamps> doInBackground(Void... params) {
            // Runs on a worker thread, and getDays is synchronized against other callers of the
            // shared manager.
            return manager.getDays(filter);
        }

        @Override
        protected void onPostExecute(List<Timestamps> days) {
            super.onPostExecute(days);
            for (LoadDaysCallback cb : callbacks) {
                cb.onDaysLoaded(days);
            }
        }

        public interface LoadDaysCallback {
            public void onDaysLoaded(List<Timestamps> timestamps);
        }
    }
}
