/*
 * Turns XML bytes into CodeNode objects by walking every element in document order; any element
 * carrying a code becomes one entry, and fields it lacks get defaults. parse empties items first,
 * so a call that fails leaves no entries, or only those added before the failure, and returns
 * false on null input or any parse exception.
 */
package com.app.quote.protocol;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the XML self-select list. Every element that has a "code" (attribute or child element)
 * is one CodeNode; itemId, name, label, kind, quoteIndex, decimals are read the same way, e.g.
 * {@code <list><item code="cu2501" itemId="1" name="沪铜2501" label="CU2501" kind="1" quoteIndex="0" decimals="0"/></list>}.
 */
public class CodeListParser {
	public ArrayList<CodeNode> items = new ArrayList<CodeNode>();

	public boolean parse(byte[] data) {
		items = new ArrayList<CodeNode>();
		if (data == null)
			return false;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(data));
			// "*" matches elements at any depth, so it makes no difference how the items are
			// nested.
			NodeList all = doc.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element e = (Element) all.item(i);
				String code = value(e, "code");
				// An element named code is a field of its parent, never an item of its own, even
				// if it carries a code attribute.
				if (code == null || e.getTagName().equalsIgnoreCase("code"))
					continue;
				CodeNode n = new CodeNode();
				n.code = code.trim();
				n.itemId = dflt(value(e, "itemId"), "0");
				n.name = dflt(value(e, "name"), "");
				// label falls back to the trimmed code: code " cu2501 " with no label gives label
				// "cu2501".
				n.label = dflt(value(e, "label"), n.code);
				n.kind = dflt(value(e, "kind"), "0");
				n.quoteIndex = dflt(value(e, "quoteIndex"), "0");
				n.decimals = dflt(value(e, "decimals"), "0");
				items.add(n);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Only a value that is present is trimmed; the default is returned as given.
	 */
	private static String dflt(String s, String d) {
		return s == null ? d : s.trim();
	}

	/** Attribute or direct child element text. */
	private static String value(Element e, String name) {
		// An attribute wins over a child element of the same name; attribute names must match
		// exactly, while child tag names match ignoring case.
		if (e.hasAttribute(name))
			return e.getAttribute(name);
		NodeList kids = e.getChildNodes();
		for (int i = 0; i < kids.getLength(); i++) {
			Node k = kids.item(i);
			if (k.getNodeType() == Node.ELEMENT_NODE && ((Element) k).getTagName().equalsIgnoreCase(name))
				return k.getTextContent();
		}
		return null;
	}
}
