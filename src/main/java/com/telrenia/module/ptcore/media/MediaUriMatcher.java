package com.telrenia.module.ptcore.media;

import android.net.Uri;

/**
 * Tests whether a media Uri matches.
 */
public interface MediaUriMatcher {
    /**
     * Returns true when this matcher accepts the given media Uri.
     */
    boolean matches(Uri mediaUri);
}
