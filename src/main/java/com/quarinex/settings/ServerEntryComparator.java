/*
 * Compares entries by their key string in natural String order, placing null entries after all
 * others.
 */
package com.quarinex.settings;

import java.util.Comparator;

/** Orders ServerEntry by sort key (pinyin), null entries last. */
public class ServerEntryComparator implements Comparator<ServerEntry> {
	public int compare(ServerEntry a, ServerEntry b) {
		if (a == null || b == null) {
			// Two nulls are equal; a null a sorts after b and a null b before a.
			return a == null ? (b == null ? 0 : 1) : -1;
		}
		return a.key.compareTo(b.key);
	}
}
