/*
 * Turns the login reply's spot ids into an ordered array of MarketEntry items. Each entry is taken
 * from SecurityRegistry when that market was announced; otherwise a placeholder named after the id
 * is built. load always replaces items as a whole.
 */
package com.app.quote.protocol;

/** Spot-market menu entries built from the login reply's spot ids and the announced markets. */
public class ResponseList {
	public MarketEntry[] items = new MarketEntry[0];

	/** One entry per spot id; name and category come from SecurityRegistry when known. */
	public void load(QuoteResponse.Spot[] spots) {
		if (spots == null) {
			items = new MarketEntry[0];
			return;
		}
		items = new MarketEntry[spots.length];
		for (int i = 0; i < spots.length; i++) {
			short id;
			try {
				// An id that fails to parse after trimming, such as "abc" or "70000", or a null
				// slot, becomes 0 instead of failing the whole load.
				id = Short.parseShort(spots[i].id.trim());
			} catch (RuntimeException e) {
				id = 0;
			}
			MarketEntry c = SecurityRegistry.getInstance().getMarketEntry(id);
			if (c == null) {
				c = new MarketEntry();
				c.id = id;
				c.groupCode = id;
				c.name = String.valueOf(id);
			}
			// order keeps the position in the reply, so the third spot id gets order 2.
			// getMarketEntry hands out a fresh object, so setting order here does not change the
			// registry.
			c.order = (short) i;
			items[i] = c;
		}
	}
}
