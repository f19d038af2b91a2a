package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud;

import java.util.regex.Pattern;

/**
 * SoundCloud link helpers.
 */
public final class SoundcloudUtils {

    private static final Pattern SET_PATTERN = Pattern.compile(".*soundcloud\\.com/[^/]+/sets/[^/?#]+.*");

    private SoundcloudUtils() {
    }

    /** A link to a set (a playlist) of SoundCloud tracks: soundcloud.com/{user}/sets/{name}. */
    public static boolean isSetUrl(String url) {
        return url != null && SET_PATTERN.matcher(url).matches();
    }
}
