/*
 * Maps each feed kind to the URL to fetch and the handler that parses it. RSS_2 reads rss_url from
 * config and parses with ConfiguredFeedHandler. GO_MANAGER_NEWS formats ApiUrls.newsRssUrl with
 * the current locale index and parses with UrlFeedHandler. As an enum it is Serializable and
 * travels as the FEED_TYPE extra.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.Context;

import com.allevan.android.goevent.goframework.binding.ApiUrls;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.LocaleManager;

import java.util.Locale;

public enum FeedType {

    RSS_2() {
        @Override
        public FeedHandler getHandler(Context context) {
            return new ConfiguredFeedHandler(context, getUrl(context));
        }

        @Override
        public String getUrl(Context context) {
            ConfigManager configManager = ConfigManager.getInstance(context);
            String url = configManager.getValue("rss_url");
            // An unset rss_url yields an empty string, so callers can still hash it.
            return url == null ? "" : url;
        }
    },
    GO_MANAGER_NEWS() {
        @Override
        public FeedHandler getHandler(Context context) {
            return new UrlFeedHandler(getUrl(context));
        }

        @Override
        public String getUrl(Context context) {
            return String.format(Locale.US, ApiUrls.newsRssUrl, LocaleManager.Companion.getInstance(context).getCurrentIndex(), "");
        }
    };

    public abstract FeedHandler getHandler(Context context);

    public abstract String getUrl(Context context);

}
