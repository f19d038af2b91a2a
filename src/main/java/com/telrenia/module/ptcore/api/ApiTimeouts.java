package com.telrenia.module.ptcore.api;

import java.util.concurrent.TimeUnit;

public final class ApiTimeouts {
    /**
     * 14 days is 14 × 86,400 = 1,209,600 seconds.
     */
    private static final long cacheTtl = TimeUnit.DAYS.toSeconds(14);
    /**
     * Converting seconds to seconds leaves the value as it is, so this is 3; the same holds for
     * the 30 below.
     */
    private static final long shortTimeout = TimeUnit.SECONDS.toSeconds(3);
    private static final long longTimeout = TimeUnit.SECONDS.toSeconds(30);

    /**
     * Short timeout: 3 seconds, expressed in seconds.
     */
    public static final long getShortTimeout() {
        return shortTimeout;
    }

    /**
     * Cache time-to-live: 14 days, expressed in seconds.
     */
    public static final long getCacheTtl() {
        // The value is in seconds, not milliseconds, so callers must convert before passing it to
        // a millisecond-based API.
        return cacheTtl;
    }

    /**
     * Long timeout: 30 seconds, expressed in seconds.
     */
    public static final long getLongTimeout() {
        return longTimeout;
    }
}
