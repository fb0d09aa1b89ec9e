/*
 * Parses an XML string into a DOM document and reads values from an element's direct children by
 * tag name; getChildBoolean and getChildInt convert the text from getChildText and fall back to
 * false or 0.
 */
package com.lorlezo.crossywords.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlUtil {
	public static Document parseDocument(String xml) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory  = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new InputSource(new StringReader(xml)));
		return document;
	}

	public static boolean getChildBoolean(String name, Element parent) {
		String text = getChildText(name, parent);
		boolean result = false;
		try {
			// Only the text "true", in any letter case, gives true; any other text, including an
			// empty string, gives false.
			result = Boolean.parseBoolean(text);
		} catch (Exception ex) {
			// This is letting us fall through to default value.
		}
		return result;
	}

	public static int getChildInt(String name, Element parent) {
		String text = getChildText(name, parent);
		int result = 0;
		try {
			// An absent child yields "" here, which fails to parse and leaves the default 0.
			result = Integer.parseInt(text);
		} catch (Exception ex) {
			// This is letting us fall through to default value.
		}
		return result;
	}

	public static String getChildText(String name, Element parent) {
		NodeList children = parent.getChildNodes();
		if (children.getLength() == 0) {
			return "";
		}
		String result = null;
		for (int i=0; i<children.getLength(); i++) {
			Node node = children.item(i);
			// Only direct children are searched and the first match wins; its text content
			// includes the text of all its descendants.
			if (node.getNodeName().equals(name)) {
				result = ((Element) children.item(i)).getTextContent();
				break;
			}
		}
		return (result != null ? result : "");
	}
}
