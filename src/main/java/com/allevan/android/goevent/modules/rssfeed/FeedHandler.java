/*
 * Base for feed parsers that also report the URL they fetch.
 */
package com.allevan.android.goevent.modules.rssfeed;

import com.allevan.android.goevent.gcframework.util.StreamHandler;

public abstract class FeedHandler extends StreamHandler {

    public abstract String getFeedUrl();
}
