package com.telrenia.module.ptcore.deeplink;

import android.net.Uri;

import com.telrenia.module.ptcore.base.PTBaseFragment;

import java.io.UnsupportedEncodingException;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * Routes by Uri path segments.
 */
public abstract class PathRoute {
    private final List<String> pathSegments;

    public PathRoute(List<String> list) {
        // The list is stored as passed, so changing it later changes how this route matches.
        this.pathSegments = list;
    }

    protected final List<String> getPathSegments() {
        return this.pathSegments;
    }

    /**
     * Creates a PathRoute from a path string (e.g. "path1/path2") by splitting on '/'.
     */
    public PathRoute(String path) {
        // Splits on every '/' with no limit and keeps empty segments. "a/b" gives ["a", "b"], "/a"
        // gives ["", "a"], "a/" gives ["a", ""], and "" gives [""].
        this(StringsKt.split(path, new char[]{'/'}, false, 0));
    }

    /**
     * Returns true if this route can handle the given Uri.
     */
    public abstract boolean canHandle(Uri data) throws UnsupportedEncodingException;

    /**
     * Returns the fragment to show for the given Uri.
     */
    public abstract PTBaseFragment getFragment(Uri data);
}
