/*
 * Key and text value pair. The no-argument constructor leaves both empty rather than null.
 */
package com.app.quote.protocol;

/** One tag of a tagged message: key and text value. */
public class TagValue {
	public String key = "";
	public String value = "";

	public TagValue() {
	}

	public TagValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
