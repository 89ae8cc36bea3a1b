/*
 * Singleton that resolves a market id through SecurityRegistry and never returns null.
 */
package com.app.quote.protocol;

/** Market information by id for the price displays; backed by SecurityRegistry. */
public class MarketRegistry {
	private static final MarketRegistry instance = new MarketRegistry();

	public static MarketRegistry getInstance() {
		return instance;
	}

	/** Market info of the id; an empty one (priceBase 0) when unknown. */
	public SecurityInfo getMarket(int marketId) {
		SecurityInfo s = SecurityRegistry.getInstance().find(marketId);
		// On a miss, a fresh SecurityInfo carrying only the id is built and is not registered, so
		// every miss creates a new object.
		if (s == null) {
			s = new SecurityInfo();
			s.marketId = (short) marketId;
		}
		return s;
	}
}
