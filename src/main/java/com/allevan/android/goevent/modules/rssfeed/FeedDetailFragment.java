/*
 * Renders one feed entry as an HTML page in a WebViewFragment, using the arguments FeedFragment
 * puts in its bundle: title, formatted date, optional image and content. Theme colours are
 * converted to CSS by WebContentLoader and, together with the text, placed into a fixed XHTML
 * template through positional String.format specifiers. The view metric is keyed by the entry id
 * argument.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.WebContentLoader;
import com.allevan.android.goevent.goframework.metrics.MetricEvent;
import com.allevan.android.goevent.goframework.web.WebViewFragment;

public class FeedDetailFragment extends WebViewFragment {

    @Override
    protected String getWebContent() {
        // %1$s to %6$s take the six theme colours in the order listed below, %7$s the title, %8$s
        // the date text, %9$s the image paragraph and %10$s the content. The template holds no
        // other percent signs, so any literal % added to it must be written as %%. The image
        // paragraph is an empty string when the image argument is null or empty, so no img element
        // is emitted for it.
        return String.format("" +
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
                "<html>" +
                "<head>" +
                "   <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=yes, width=device-width\"/>" +
                "   <style type=\"text/css\">" +
                "       * {" +
                "           padding:0;" +
                "           margin:0;" +
                "       }" +
                "       body {" +
                "           background-color:%1$s;" +
                "           padding:10px;" +
                "           font-size:16px;" +
                "           color:%2$s;" +
                "       }" +
                "       a, a:visited {" +
                "           color:%3$s;" +
                "           text-decoration:underline;" +
                "       }" +
                "       a:hover, a:active {" +
                "           color:%4$s;" +
                "           text-decoration:underline;" +
                "       }" +
                "       img {" +
                "            display: block;" +
                "           margin: 0 auto;" +
                "           width: 267px;" +
                "           height: auto;" +
                "           text-align: center;" +
                "       }" +
                "       h1 {" +
                "           font-size:18px;" +
                "           font-weight:bold;" +
                "           color:%5$s;" +
                "       }" +
                "       p.date {" +
                "           font-size:15px;" +
                "           color:%6$s;" +
                "       }" +
                "   </style>" +
                "</head>" +
                "<body>" +
                "   <h1>%7$s</h1>" +
                "   <p class=\"date\">%8$s</p>" +
                "   %9$s" +
                "   %10$s" +
                "</body>" +
                "</html>" +
                "",

                WebContentLoader.colorToCss(getContext(), "application_general_background"),
                WebContentLoader.colorToCss(getContext(), "text"),
                WebContentLoader.colorToCss(getContext(), "text_link"),
                WebContentLoader.colorToCss(getContext(), "text_pressed"),
                WebContentLoader.colorToCss(getContext(), "list_cell_title"),
                WebContentLoader.colorToCss(getContext(), "list_cell_text"),
                getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_TITLE"),
                getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_DATE"),
                TextUtils.isEmpty(getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_IMAGE")) ? "" : String.format("<p><img src=\"%1$s\"></p>", getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_IMAGE")),
                getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_CONTENT"
                ));
    }

    @Override
    public MetricEvent getViewMetric() {
        // The id is the value FeedFragment copies from cursor column 0, so views are counted per
        // stored row.
        return MetricEvent.RssEvents.trackNewsItemView(getArguments().getString("com.allevan.android.goevent.extra.RSS_ELEMENT_ID"));
    }
}
