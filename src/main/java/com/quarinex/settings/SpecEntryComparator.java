package com.quarinex.settings;

import java.util.Comparator;

/** Orders SpecEntry by sort key (pinyin), null entries last. */
public class SpecEntryComparator implements Comparator<SpecEntry> {
	public int compare(SpecEntry a, SpecEntry b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : 1) : -1;
		}
		return a.key.compareTo(b.key);
	}
}
