package com.allevan.android.goevent.modules.photos;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.gcframework.util.XmlParser;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Parses the album list (album nodes) and stores the albums through the content resolver.
 */
public class AlbumXmlParser extends XmlParser {

    @Override
    public int parse(final InputStream in, final ContentResolver contentResolver) throws ParserException {
        final Document doc = parseDocument(in);
        final List<ContentValues> valuesList = new ArrayList<>();

        final NodeList albums = doc.getElementsByTagName("album");
        for (int i = 0, n = albums.getLength(); i < n; ++i) {
            final NamedNodeMap map = albums.item(i).getAttributes();

            final ContentValues album = new ContentValues();
            album.put("goevent_id", XmlUtils.getStringAttribute(map, "id"));
            album.put("title", XmlUtils.getStringAttribute(map, "title"));
            album.put("thumbnail_url", XmlUtils.getStringAttribute(map, "thumbnailURL"));
            album.put("datetime", XmlUtils.getStringAttribute(map, "datetime"));
            album.put("sort_order", i);
            valuesList.add(album);
        }

        return contentResolver.bulkInsert(MultimediaContract.AlbumsEntry.CONTENT_URI, valuesList.toArray(new ContentValues[0]));
    }

    /** Reads the XML document, without resolving external entities. */
    static Document parseDocument(final InputStream in) throws ParserException {
        try {
            final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            try {
                builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (final Exception e) {
                // parser does not support these features
            }
            return builderFactory.newDocumentBuilder().parse(in);
        } catch (final Exception e) {
            throw new ParserException(e.getMessage());
        }
    }
}
