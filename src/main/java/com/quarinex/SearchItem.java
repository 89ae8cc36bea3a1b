/*
 * Plain row value with four text fields. The full constructor turns each null into "", so later
 * code can call String methods on them without checks. toString returns the name alone.
 */
package com.quarinex;

/** One row of the contract search lists: display name, code, alias (short name) and detail text. */
public class SearchItem {
	public String name = "";
	public String code = "";
	public String alias = "";
	public String detail = "";

	public SearchItem() {
	}

	public SearchItem(String name, String code, String alias, String detail) {
		this.name = name == null ? "" : name;
		this.code = code == null ? "" : code;
		this.alias = alias == null ? "" : alias;
		this.detail = detail == null ? "" : detail;
	}

	public String toString() {
		return name;
	}
}
