package com.allevan.android.goevent.goframework.format;

import android.content.Context;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.DateFormatter;

import java.util.Date;
import java.util.HashMap;

/**
 * Writes the time of a show, "start - end" (or the start alone when the show has no end time),
 * from its columns: start date, start time, end date, end time, reference date.
 */
public class ShowFieldFormatter extends MapAppender {

    private final String[] columns;

    public ShowFieldFormatter(String[] columns) {
        this.columns = columns;
    }

    @Override
    protected boolean appendFromMap(Context context, StringBuilder outputBuilder, HashMap<String, String> params) {
        String start = formatTime(context, params.get(columns[1]));
        if (start == null) {
            return false;
        }
        outputBuilder.append(start);
        String end = formatTime(context, params.get(columns[3]));
        if (end != null) {
            outputBuilder.append(" - ").append(end);
        }
        return true;
    }

    private static String formatTime(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Date time = com.allevan.android.goevent.gcframework.database.DateFormatter.parseTime(value);
        return time != null ? DateFormatter.format(context, DateFormatter.DatePattern.HHmm, time) : null;
    }
}
