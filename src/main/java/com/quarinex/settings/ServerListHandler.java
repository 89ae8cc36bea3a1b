/*
 * Builds CompanyRecord objects from a SAX stream and appends them to the caller's list. A record
 * start tag opens a new current record and applies its attributes. Any element nested in it marks
 * a field whose text characters collects, and the matching end tag applies that text. The record's
 * end tag adds it to the list. When a value comes both as an attribute and as a child element, the
 * child's value is set later and wins.
 */
package com.quarinex.settings;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the raw lists res/raw/ipport and res/raw/stud: every &lt;record&gt; element
 * becomes one CompanyRecord added to the list. The values may be attributes
 * (&lt;record type="1" name=".." place=".." company=".." id=".."/&gt;) or child elements of the
 * same names.
 */
public class ServerListHandler extends DefaultHandler {
	private final List records;
	private CompanyRecord current;
	private String field;
	private final StringBuilder text = new StringBuilder();

	public ServerListHandler(List records) {
		this.records = records;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Without namespace processing localName is empty, so the qualified name is used instead.
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		if ("record".equals(tag)) {
			// A new record start replaces any unfinished record, which is then never added.
			current = new CompanyRecord();
			for (int i = 0; i < attributes.getLength(); i++) {
				String key = attributes.getLocalName(i);
				if (key == null || key.length() == 0) {
					key = attributes.getQName(i);
				}
				// Attributes go through the same setField as child elements, so the same five
				// names are recognised.
				setField(current, key, attributes.getValue(i));
			}
		} else if (current != null) {
			// Only one field is tracked at a time. A child nested inside a field element takes
			// over, and the outer element's text is then not applied.
			field = tag;
			text.setLength(0);
		}
	}

	public void characters(char[] ch, int start, int length) {
		// Text outside a field element, such as whitespace between records or between children, is
		// ignored.
		if (field != null) {
			text.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName) {
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		if ("record".equals(tag)) {
			if (current != null) {
				records.add(current);
			}
			// Clearing current stops elements after the record from being collected.
			current = null;
		} else if (current != null && field != null && field.equals(tag)) {
			// Surrounding whitespace is trimmed, and names setField does not know are dropped
			// there.
			setField(current, field, text.toString().trim());
			field = null;
		}
	}

	/**
	 * Keys are matched exactly and case-sensitively.
	 */
	private static void setField(CompanyRecord r, String key, String value) {
		if ("type".equals(key)) {
			r.setType(value);
		} else if ("name".equals(key)) {
			r.setName(value);
		} else if ("place".equals(key)) {
			r.setPlace(value);
		} else if ("company".equals(key)) {
			r.setCompany(value);
		} else if ("id".equals(key)) {
			r.setId(value);
		}
	}
}
