package com.welvodex.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebAPIRequest {

	/** GETs the URL and parses its body as XML; null when the fetch or the parse fails. */
	public Document performGet_XML(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The text of the first element named tagName below node, "" when there is none. */
	public String getValueFromNode(Element node, String tagName) {
		Node child = node.getElementsByTagName(tagName).item(0);
		if (child == null) {
			return "";
		}
		return child.getTextContent();
	}
}
