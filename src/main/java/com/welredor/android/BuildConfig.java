package com.welredor.android;

/** The SDK's build settings. */
public final class BuildConfig {
    public static final boolean ENABLE_METRIC_DATETIME = false;
}
