/*
 * Converts a podcast XML feed into track items by parsing the whole stream into a DOM. Every
 * element named music, at any depth, becomes one item in document order, and its attributes fill
 * the item's fields. The feed URL is stored on each item as the playlist it came from, so a feed
 * with three music elements yields three items that all carry that URL.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.custom;

import android.content.ContentResolver;

import com.allevan.android.goevent.gcframework.util.BaseUtils;
import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PodcastsXmlParser extends BaseUtils {

	public ArrayList<GOAudioTrackItem> parseTracks(final String url, final InputStream is, final ContentResolver contentResolver) throws ParserException {
		final Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		}catch(final Exception t) {
			throw new ParserException(t.getMessage());
		}
		final ArrayList<GOAudioTrackItem> tracks = new ArrayList<>();
		final NodeList musics = document.getElementsByTagName("music");
		final int size = musics.getLength();
        for(int i=0;i<size;i++) {
            final Node track = musics.item(i);
            final NamedNodeMap attribute = track.getAttributes();
            final GOAudioTrackItem item = new GOAudioTrackItem(AudioType.AudioTypeUnknown, url);
            item.setArtistName(XmlUtils.getStringAttribute(attribute, "title"));
            item.setAlbumName(XmlUtils.getStringAttribute(attribute, "subtitle"));
            // The url attribute serves both as the stream source and as the identifier, so two
            // entries with the same url get the same identifier.
            item.setSourceUrl(XmlUtils.getStringAttribute(attribute, "url"));
            item.setIdentifier(XmlUtils.getStringAttribute(attribute, "url"));
            item.setArtUrl(XmlUtils.getStringAttribute(attribute, "thumbnail"));
            item.setDuration(XmlUtils.getIntAttribute(attribute, "duration"));
            tracks.add(item);
        }
		return tracks;
	}

}
