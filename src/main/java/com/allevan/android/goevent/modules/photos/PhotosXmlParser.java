package com.allevan.android.goevent.modules.photos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.gcframework.util.XmlParser;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Parses the pictures of an album (picture nodes) and stores them, tied to the album's row, through the
 * content resolver.
 */
public class PhotosXmlParser extends XmlParser {

    private final int albumId;

    public PhotosXmlParser(final int albumId) {
        this.albumId = albumId;
    }

    @Override
    public int parse(final InputStream in, final ContentResolver contentResolver) throws ParserException {
        final Document doc = AlbumXmlParser.parseDocument(in);
        final List<ContentValues> valuesList = new ArrayList<>();

        final NodeList pictures = doc.getElementsByTagName("picture");
        for (int i = 0, n = pictures.getLength(); i < n; ++i) {
            final NamedNodeMap map = pictures.item(i).getAttributes();

            final String imageUrl = XmlUtils.getStringAttribute(map, "imageURL");
            if (!TextUtils.isEmpty(imageUrl)) {
                final ContentValues picture = new ContentValues();
                picture.put("album_id", albumId);
                picture.put("goevent_id", XmlUtils.getStringAttribute(map, "id"));
                picture.put("title", XmlUtils.getStringAttribute(map, "title"));
                picture.put("author", XmlUtils.getStringAttribute(map, "author"));
                picture.put("image_url", imageUrl);
                picture.put("thumbnail_url", XmlUtils.getStringAttribute(map, "thumbnailURL"));
                picture.put("datetime", XmlUtils.getStringAttribute(map, "datetime"));
                picture.put("sort_order", i);
                valuesList.add(picture);
            }
        }

        return contentResolver.bulkInsert(MultimediaContract.PhotosEntry.getUriForAlbumPhotos(albumId), valuesList.toArray(new ContentValues[0]));
    }
}
