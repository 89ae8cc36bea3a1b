/*
 * Two plain fields, both zero until a caller sets them.
 */
package com.app.quote.protocol;

/** Stored state of a market's cached data: level (trading-time level) and data version. */
public class StoreEntry {
	public int level;
	public long version;
}
