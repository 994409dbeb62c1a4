/*
 * Reads the text of a single named element from an XML string.
 */
package com.dranebex.httputil;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AnalysisXML {

	/**
	 * 取出xml中第一个tag节点的文本,没有时返回null
	 */
	public String paramXml(String xml, String tag) {
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName(tag);
			// The first match in document order wins, and getTextContent joins all text inside it:
			// tag "a" in "<r><a>x</a></r>" gives "x". A null result can mean either that the tag
			// is missing or that the XML failed to parse.
			return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
