/*
 * Read-only view for callers outside the package: the fields are package-private, set by
 * CodeListParser and exposed through getters. All values are strings, numbers included, defaulting
 * to "0" or empty.
 */
package com.app.quote.protocol;

/** One contract of the XML self-select list: code, itemId (market), name, label, kind, quoteIndex, decimals. */
public class CodeNode {
	String code = "";
	String itemId = "0";
	String name = "";
	String label = "";
	String kind = "0";
	String quoteIndex = "0";
	String decimals = "0";

	public String getCode() {
		return code;
	}

	public String getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getKind() {
		return kind;
	}

	public String getQuoteIndex() {
		return quoteIndex;
	}

	public String getDecimals() {
		return decimals;
	}
}
