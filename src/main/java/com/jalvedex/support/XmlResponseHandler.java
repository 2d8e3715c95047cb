package com.jalvedex.support;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;

/**
 * Reads an Amazon payment service reply into a map from element name to its text (for example
 * TransactionId, TransactionStatus, RequestId). Elements holding only other elements are left out.
 */
public final class XmlResponseHandler extends DefaultHandler {
	private final HashMap values = new HashMap();
	private final StringBuilder text = new StringBuilder();

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Resetting at each start tag drops a parent's text before its first child. What follows
		// the last child is usually whitespace, which trims to nothing.
		text.setLength(0);
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// One element's text may arrive in several chunks, so they are appended.
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (value.length() > 0)
			values.put(localName != null && localName.length() > 0 ? localName : qName, value);
		text.setLength(0);
	}

	public final HashMap getXML() {
		return values;
	}
}
