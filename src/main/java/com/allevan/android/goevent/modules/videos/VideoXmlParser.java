/*
 * Parses an XML video list from a stream into a DOM and turns each video element with a non-empty
 * videoURL attribute into one row of values. It then bulk-inserts all those rows into the videos
 * content URI through the given ContentResolver. A row's order comes from its element's position
 * in the document. The hostedBy attribute is reduced to an integer code, which VideosFragment maps
 * to an image overlay.
 */
package com.allevan.android.goevent.modules.videos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.ParserException;
import com.allevan.android.goevent.gcframework.util.XmlParser;
import com.allevan.android.goevent.gcframework.util.XmlUtils;
import com.allevan.android.goevent.goframework.provider.MultimediaContract;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoXmlParser extends XmlParser
{
    @Override
    public int parse(final InputStream in, final ContentResolver contentResolver) throws ParserException
    {
    	final Document doc;
    	
    	try
    	{
    		final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
    		// External general and parameter entities are switched off before any builder is made.
    		// If the factory rejects either feature, the exception is swallowed and parsing goes
    		// on with the factory's defaults.
    		try
    		{
    			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		}
    		catch (final ParserConfigurationException e)
    		{
    			// parser does not support these features
    		}
    		final DocumentBuilder builder = builderFactory.newDocumentBuilder();
    		doc = builder.parse(in);
    	}
    	catch (final Exception e)
    	{
    		// Any setup, I/O or parse failure is rethrown as ParserException with only the
    		// message, so the original cause is not attached.
    		throw new ParserException(e.getMessage());
    	}
    	
    	final List<ContentValues> valuesList = new LinkedList<>();
    	
    	// Loop over video nodes
    	final NodeList lineups = doc.getElementsByTagName("video");
        for (int i = 0, n = lineups.getLength(); i < n; ++i)
        {
        	final Node node = lineups.item(i);
        	final NamedNodeMap map = node.getAttributes();

        	final String videoUrl = XmlUtils.getStringAttribute(map, "videoURL");

        	if (!TextUtils.isEmpty(videoUrl))
			{
				final ContentValues event = new ContentValues();

				event.put("goevent_id", XmlUtils.getIntAttribute(map, "id"));
				event.put("title", XmlUtils.getStringAttribute(map, "title"));
				event.put("copyright", XmlUtils.getStringAttribute(map, "copyright"));
				event.put("video_url", videoUrl);
				event.put("thumbnail_url", XmlUtils.getStringAttribute(map, "videoThumbnail"));
				event.put("datetime", XmlUtils.getStringAttribute(map, "datetime"));

				// sort_order is the index among all video elements, not among kept ones, so
				// skipped entries leave gaps. With elements 0, 1 and 2, where 1 has no URL, the
				// rows get 0 and 2 and still sort in document order.
				event.put("sort_order", i);
				event.put("hosted_by", getHostedById(XmlUtils.getStringAttribute(map, "hostedBy")));

				valuesList.add(event);
			}

        }

		// Returns whatever count bulkInsert reports. With no qualifying videos, an empty array is
		// passed.
		return contentResolver.bulkInsert(MultimediaContract.VideosEntry.CONTENT_URI, valuesList.toArray(new ContentValues[0]));
    }

	/**
	 * Only the exact, case-sensitive string "arteliveweb" maps to 1; null and every other value
	 * give 0.
	 */
	private int getHostedById(String hostedBy)
	{
		int hostedById = 0;

		if(TextUtils.equals(hostedBy, "arteliveweb"))
			hostedById = 1;

		return hostedById;
	}
}
