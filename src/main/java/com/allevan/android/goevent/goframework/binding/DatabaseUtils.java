/*
 * Static helpers: two switches that return true unconditionally, a database file name built from
 * an event code and schema version, and a classpath probe for a test class.
 */
package com.allevan.android.goevent.goframework.binding;

import java.util.Locale;

public class DatabaseUtils {

    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isDebugEnabled() {
        return true;
    }

    public static final String databaseName(int eventCode, int dbVersion) {
        // For example, event code 12 and version 3 give "goevent_12_3.db"; Locale.US keeps the
        // digits in ASCII.
        return String.format(Locale.US, "goevent_%d_%d.db", eventCode, dbVersion);
    }

    // true when the screengrab test class is on the classpath
    public static Boolean isScreengrabTest() {
        try {
            Class.forName("com.allevan.android.goevent.tests.ScreengrabTest");
                return true;
        }
        catch (ClassNotFoundException e) {
            return false;
        }
    }
}
