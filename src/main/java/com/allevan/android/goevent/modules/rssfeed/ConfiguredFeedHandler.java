/*
 * Parses a fetched RSS document whose element names all come from ConfigManager keys, then
 * bulk-inserts one FeedContract.RssEntry row per item. parse builds a DOM and walks the direct
 * children of each item element. It matches each child's name case-insensitively against the
 * configured names and fills a ContentValues with title, subtitle, content, content_url, date and
 * thumbnail_url. Each row then gets an _id from its URL or title plus the current language, and an
 * rss_type from the feed URL, which FeedFragment uses to select this feed's rows.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.Html;

import com.allevan.android.goevent.gcframework.util.HandlerException;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.LocaleManager;
import com.allevan.android.goevent.goframework.provider.FeedContract;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfiguredFeedHandler extends FeedHandler {

    /**
     * Besides being returned by getFeedUrl, its hash becomes the rss_type of every inserted row.
     */
    final private String feedUrl;
    private Context context;

    public ConfiguredFeedHandler(Context context, String feedUrl) {
        this.context = context;
        this.feedUrl = feedUrl;
    }

    @Override
    public int parse(InputStream stream, ContentResolver contentResolver) throws HandlerException {

        String language = LocaleManager.Companion.getInstance(context).getCurrentLanguageName();

        DocumentBuilderFactory documentBuilder = DocumentBuilderFactory.newInstance();
        // Refuse external entities where the parser supports the features
        try {
            documentBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
        }
        Document document;

        try {
            document = documentBuilder.newDocumentBuilder().parse(stream);
        } catch (Exception e) {
            // Any parser or I/O failure becomes a HandlerException carrying only the message, and
            // nothing is inserted.
            throw new HandlerException(e.getMessage());
        }

        ConfigManager config = ConfigManager.getInstance(context);

        // Locale.US makes day and month names parse in English whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat(config.getValue("rss_item_date_format"), Locale.US);

        LinkedList<ContentValues> newsMap = new LinkedList<ContentValues>();
        NodeList items = document.getElementsByTagName(config.getValue("rss_items"));
        for (int i = 0; i < items.getLength(); i++) {
            ContentValues newsContentValues = new ContentValues();
            NodeList itemList = items.item(i).getChildNodes();
            for (int j = 0; j < itemList.getLength(); j++) {
                Node item = itemList.item(j);

                String itemNodeName = item.getNodeName();
                if (itemNodeName.equalsIgnoreCase(config.getValue("rss_item_title"))) {
                    newsContentValues.put("title", XmlUtils.getNodeText(item));
                }

                // Html.fromHtml strips tags and decodes entities, so the subtitle is stored as
                // plain text.
                if (itemNodeName.equalsIgnoreCase(config.getValue("rss_item_subtitle"))) {
                    newsContentValues.put("subtitle", Html.fromHtml(XmlUtils.getNodeText(item)).toString());
                }

                // Example: iframe src="v" width="560" frameborder="0" height="315" allow becomes
                // iframe src="v" width="240" allow, because only $1 is kept. style="color:red;
                // width: 300px; margin:0" becomes style="color:red;  margin:0". The greedy object
                // pattern removes everything from the first <object to the last </object>, but
                // only within one line, since . does not match line breaks.
                if (itemNodeName.equalsIgnoreCase(config.getValue("rss_item_content"))) {
                    // Narrow embedded frames, drop inline widths and remove embedded objects
                    newsContentValues.put("content", XmlUtils.getNodeText(item)
                            .replaceAll("iframe([^>]*)width=\"\\d+\"([^>]*)height=\"\\d+\"", "iframe$1width=\"240\"")
                            .replaceAll("style=\"([^\">]*)width\\:\\s*[^;>\"]+;?([^\">]*)\"", "style=\"$1$2\"")
                            .replaceAll("<object.*</object>", ""));
                }
                if (itemNodeName.equalsIgnoreCase(config.getValue("rss_item_content_url"))) {
                    newsContentValues.put("content_url", XmlUtils.getNodeText(item));
                }

                if (itemNodeName.equalsIgnoreCase(config.getValue("rss_item_date"))) {
                    // The pattern is reset for every date node, because a successful parse
                    // switches this same formatter to the output pattern.
                    format.applyPattern(config.getValue("rss_item_date_format"));
                    String value = XmlUtils.getNodeText(item);
                    Date d;
                    try {
                        d = format.parse(value);
                    } catch (ParseException pe) {
                        d = null;
                    }
                    if (d != null) {
                        // An unparseable date leaves the row without a date. The fixed-width
                        // output lets FeedFragment's "date DESC" string ordering follow time
                        // order.
                        format.applyPattern("yyyy-MM-dd HH:mm:ss");
                        newsContentValues.put("date", format.format(d));
                    }
                }

                if (itemNodeName.equalsIgnoreCase(config.getValue("rss_item_image_url"))) {
                    newsContentValues.put("thumbnail_url", XmlUtils.getNodeText(item));
                }

            }
            // Every row gets a content value, so FeedFragment sees an empty string rather than
            // null and opens such items in a web view instead.
            if (!newsContentValues.containsKey("content")) {
                newsContentValues.put("content", "");
            }

            // content_url is preferred and title is the fallback. If both are absent,
            // concatenation below turns null into the text "null", so all such items share one id
            // per language.
            Object id = (newsContentValues.get("content_url") == null) ? newsContentValues.get("title") : newsContentValues.get("content_url");

            // The language is part of the id so each language keeps its own rows
            newsContentValues.put("_id", (id + language).hashCode());
            // This is the same expression as FeedFragment's selection, so the stored value and the
            // query agree even when the hash is negative.
            newsContentValues.put("rss_type", Math.abs(feedUrl.hashCode()));
            newsMap.add(newsContentValues);
        }

        // Returns the count bulkInsert reports, which RssService forwards as the number of new
        // items.
        return contentResolver.bulkInsert(
                FeedContract.RssEntry.CONTENT_URI,
                newsMap.toArray(new ContentValues[0]));
    }

    @Override
    public String getFeedUrl() {
        return feedUrl;
    }
}
