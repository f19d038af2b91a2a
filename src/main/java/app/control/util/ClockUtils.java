package app.control.util;

import android.content.Context;

/**
 * The clock the SDK stamps its messages with (wall-clock milliseconds).
 */
public class ClockUtils {

    public static long currentTimeMillis(Context context) {
        return System.currentTimeMillis();
    }
}
