package com.quarinex.settings;

import com.quarinex.PinyinUtil;

/** Search keys of a (Chinese) name: pinyin initials, full spelling and the key lists are sorted by. */
public final class NameIndex {
	private NameIndex() {
	}

	/** Lower-case pinyin initials, e.g. "sh" for 上海. */
	public static String initials(String name) {
		return PinyinUtil.initials(name == null ? "" : name);
	}

	/** Lower-case full pinyin without blanks, e.g. "shanghai". */
	public static String fullSpelling(String name) {
		return PinyinUtil.toPinyin(name == null ? "" : name).toLowerCase();
	}

	/** Sort key: the full spelling, then the name itself for equal spellings. */
	public static String sortKey(String name) {
		String n = name == null ? "" : name;
		return fullSpelling(n) + "\u0000" + n;
	}
}
