/*
 * Reads typed values from DOM attributes and node text. The boolean and numeric readers catch any
 * exception, such as a missing attribute, a null map or a malformed number, and return false or 0.
 * getStringAttribute lets those failures propagate.
 */
package com.allevan.android.goevent.gcframework.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {

	public static boolean getBooleanAttribute(final NamedNodeMap nodeMap, final String name) {
		try {
			// Only "true", in any letter case, gives true; any other value gives false.
			return Boolean.parseBoolean(nodeMap.getNamedItem(name).getNodeValue());
		} catch (Exception e) {}
		
		return false; 
	}
	
	public static float getFloatAttribute(final NamedNodeMap nodeMap, final String name) {
		try {
			return Float.parseFloat(nodeMap.getNamedItem(name).getNodeValue());
		} catch (Exception e) {}
		
		return 0f;
	}

	public static int getIntAttribute(final NamedNodeMap nodeMap, final String name) {
		try {
			return Integer.parseInt(nodeMap.getNamedItem(name).getNodeValue());
		} catch (Exception e) {}
		
		return 0;
	}
	
	public static String getStringAttribute(final NamedNodeMap nodeMap, final String name) {
		// A missing attribute makes getNamedItem return null, so this throws a
		// NullPointerException instead of returning a default.
		return nodeMap.getNamedItem(name).getNodeValue();
	}
	
	public static String getNodeText(final Node n) {
		final NodeList nodes = n.getChildNodes();
		final StringBuilder textBuilder = new StringBuilder();
		// Joins the values of direct children only; deeper descendants are not visited.
		for (int i = 0; i < nodes.getLength(); ++i) {
			textBuilder.append(nodes.item(i).getNodeValue());
		}
		
		return textBuilder.toString();
	}
}
