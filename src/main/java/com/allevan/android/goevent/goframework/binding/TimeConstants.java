package com.allevan.android.goevent.goframework.binding;

import java.util.concurrent.TimeUnit;

/**
 * Values are 1000, 60000, 3600000 and 86400000 ms. They are long so that multiples such as 30 *
 * DAY_MILLIS do not overflow int.
 */
public class TimeConstants {

    /**
     * The number of milliseconds in a second.
     */
    public static final long SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);
    
    /**
     * The number of milliseconds in a minute.
     */
    public static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    
    /**
     * The number of milliseconds in an hour.
     */
    public static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    
    /**
     * The number of milliseconds in a day.
     */
    public static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
}
