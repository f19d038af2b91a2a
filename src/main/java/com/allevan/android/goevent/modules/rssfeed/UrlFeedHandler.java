/*
 * Parses the news feed using fixed RSS element names and bulk-inserts one FeedContract.RssEntry
 * row per item element. The direct children of each item are matched case-insensitively in an
 * else-if chain, so each child sets at most one column. Title, description and content default to
 * an empty string when their text is null. Rows get an _id from guid or title and an rss_type from
 * the feed URL, so FeedFragment can select this feed's rows.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.Html;

import com.allevan.android.goevent.gcframework.util.HandlerException;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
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

public class UrlFeedHandler extends FeedHandler {

    /**
     * Its hash becomes the rss_type of every row and matches the URL that FeedType.GO_MANAGER_NEWS
     * builds for FeedFragment's query.
     */
    final private String feedUrl;

    public UrlFeedHandler(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    @Override
    public int parse(InputStream stream, ContentResolver contentResolver) throws HandlerException {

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
            // A parser or I/O failure becomes a HandlerException with only the message, and
            // nothing is inserted.
            throw new HandlerException(e.getMessage());
        }

        // Locale.US keeps day and month names parsing in English whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss ZZZ", Locale.US);

        LinkedList<ContentValues> newsMap = new LinkedList<ContentValues>();
        NodeList items = document.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            ContentValues newsContentValues = new ContentValues();
            NodeList itemList = items.item(i).getChildNodes();
            for (int j = 0; j < itemList.getLength(); j++) {
                Node item = itemList.item(j);
                String itemNodeName = item.getNodeName();
                if (itemNodeName.equalsIgnoreCase("title")) {
                    String value = XmlUtils.getNodeText(item);
                    newsContentValues.put("title", (value == null) ? "" : value);
                }
                else if (itemNodeName.equalsIgnoreCase("description")) {
                    String value = XmlUtils.getNodeText(item);
                    if (value != null) {
                        // Html.fromHtml strips tags and decodes entities, so the description is
                        // stored as plain text.
                        value = Html.fromHtml(value).toString();
                    }
                    newsContentValues.put("subtitle", (value == null) ? "" : value);
                }
                else if (itemNodeName.equalsIgnoreCase("content")) {
                    // Unlike ConfiguredFeedHandler, an item without a content child gets no
                    // content column; FeedFragment still opens the detail page for this feed type.
                    String value = XmlUtils.getNodeText(item);
                    newsContentValues.put("content", (value == null) ? "" : value);
                }
                else if (itemNodeName.equalsIgnoreCase("priority")) {
                    newsContentValues.put("priority", XmlUtils.getNodeText(item));
                }
                else if (itemNodeName.equalsIgnoreCase("guid")) {
                    String value = XmlUtils.getNodeText(item);
                    // guid is stored as content_url and is the preferred identity below.
                    newsContentValues.put("content_url", value);
                }
                else if (itemNodeName.equalsIgnoreCase("pubDate")) {
                    // Reset before each parse because the output pattern is applied to this same
                    // formatter afterwards; a null or unparseable value leaves the row without a
                    // date.
                    format.applyPattern("E, dd MMM yyyy HH:mm:ss ZZZ");
                    String value = XmlUtils.getNodeText(item);
                    Date d;
                    try {
                        d = (value == null) ? null : format.parse(value);
                    } catch (ParseException pe) {
                        d = null;
                    }
                    // The fixed-width output lets "date DESC" string ordering follow time order.
                    format.applyPattern("yyyy-MM-dd HH:mm:ss");
                    if (d != null) {
                        newsContentValues.put("date", format.format(d));
                    }
                }
                else if (itemNodeName.equalsIgnoreCase("image")) {
                    newsContentValues.put("image_url", XmlUtils.getNodeText(item));
                }
                else if (itemNodeName.equalsIgnoreCase("thumbnail")) {
                    newsContentValues.put("thumbnail_url", XmlUtils.getNodeText(item));
                }
            }
            // guid comes first and title is the fallback. For example, guid "a" gives _id 97, its
            // String hash. Unlike ConfiguredFeedHandler, no language is mixed in.
            Object id = newsContentValues.get("content_url");
            Object title = newsContentValues.get("title");
            if (id == null){
                id = title;
            }
            newsContentValues.put("_id", id.hashCode());
            // Same Math.abs(hashCode) as FeedFragment's selection, so the stored value and the
            // query agree.
            newsContentValues.put("rss_type", Math.abs(feedUrl.hashCode()));
            newsMap.add(newsContentValues);
        }

        // Returns bulkInsert's count, which RssService reports as the number of new items.
        return contentResolver.bulkInsert(
                FeedContract.RssEntry.CONTENT_URI,
                newsMap.toArray(new ContentValues[0]));
    }

    @Override
    public String getFeedUrl() {
        return feedUrl;
    }
}
