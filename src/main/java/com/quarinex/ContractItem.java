/*
 * Adds a group name and a search key, computed once, to SearchItem. The full constructor builds
 * the key from the code and the name's pinyin initials.
 */
package com.quarinex;

/** A search row that is a tradable contract: it belongs to a market group and is found by its key. */
public class ContractItem extends SearchItem {
	/** Market group (exchange) name shown before the contract name. */
	public String groupName = "";
	/** Text the search matches: code, name and pinyin initials. */
	public String searchKey = "";

	public ContractItem() {
	}

	public ContractItem(String name, String code, String alias, String detail, String groupName) {
		super(name, code, alias, detail);
		this.groupName = groupName == null ? "" : groupName;
		// This uses the fields super already set, with nulls replaced by "". For example, code
		// "rb" and name 螺纹钢 give "rb lwg".
		this.searchKey = this.code + " " + PinyinUtil.initials(this.name);
	}

	public String getGroupName() {
		return groupName;
	}

	public String getSearchKey() {
		// The no-argument constructor leaves searchKey empty, so the code serves as the key.
		return searchKey.length() > 0 ? searchKey : code;
	}
}
