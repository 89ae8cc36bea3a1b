/*
 * Keeps one shared registry of announced markets, with an index by market id and the last seen
 * data versions of contracts and markets. Every method that touches this state is synchronized on
 * the instance. setMarkets replaces the list but leaves the index alone, so buildIndex must be
 * called after it; register updates list and index together. minuteOffset uses only its arguments.
 */
package com.app.quote.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide table of the markets the quote server announced (InitResponse.markets, reply 50),
 * with the data versions of markets and contracts used to invalidate cached data.
 */
public class SecurityRegistry {
	private static SecurityRegistry instance;

	private SecurityInfo[] markets = new SecurityInfo[0];
	private final Map<Integer, SecurityInfo> index = new HashMap<Integer, SecurityInfo>();
	private final Map<String, Long> keyVersions = new HashMap<String, Long>();
	private final Map<Integer, Long> marketVersions = new HashMap<Integer, Long>();

	/**
	 * Created lazily on first call. The synchronized static method makes sure only one instance is
	 * ever built.
	 */
	public static synchronized SecurityRegistry getInstance() {
		if (instance == null)
			instance = new SecurityRegistry();
		return instance;
	}

	public synchronized void setMarkets(SecurityInfo[] list) {
		markets = list == null ? new SecurityInfo[0] : list;
	}

	public synchronized SecurityInfo[] getMarkets() {
		// Returns the stored array itself, not a copy, so writes into it reach the registry's list
		// but not the index.
		return markets;
	}

	/** Rebuilds the market-id index from the market list. */
	public synchronized void buildIndex() {
		index.clear();
		for (SecurityInfo s : markets) {
			// When ids repeat in the list, the later entry is the one left in the index.
			if (s != null)
				index.put((int) s.marketId, s);
		}
	}

	/** Adds or replaces one market (reply 50). */
	public synchronized void register(SecurityInfo info) {
		if (info == null)
			return;
		// Stores a copy, so later changes to the caller's object do not change the registry.
		SecurityInfo copy = new SecurityInfo();
		copy.copyFrom(info);
		boolean replaced = false;
		// Every slot with the same id is replaced, not just the first, so repeated ids from
		// setMarkets all point to the new copy.
		for (int i = 0; i < markets.length; i++) {
			if (markets[i] != null && markets[i].marketId == copy.marketId) {
				markets[i] = copy;
				replaced = true;
			}
		}
		if (!replaced) {
			SecurityInfo[] n = new SecurityInfo[markets.length + 1];
			System.arraycopy(markets, 0, n, 0, markets.length);
			n[markets.length] = copy;
			markets = n;
		}
		index.put((int) copy.marketId, copy);
	}

	/** Market info of a market id, or null when the server did not announce it. */
	public synchronized SecurityInfo find(int marketId) {
		return index.get(marketId);
	}

	/** Menu entry describing a market id (name, category), or null when unknown. */
	public synchronized MarketEntry getMarketEntry(int marketId) {
		SecurityInfo s = index.get(marketId);
		if (s == null)
			return null;
		// Builds a fresh entry on each call, so callers such as ResponseList can set fields like
		// order without touching the registry.
		MarketEntry c = new MarketEntry();
		c.id = s.marketId;
		c.name = s.name;
		c.type = 1;
		c.groupCode = s.marketId;
		c.category = s.category;
		c.kind = s.marketType;
		return c;
	}

	private static String keyOf(ContractKey key) {
		// A null key maps to the empty string, so all null keys share one version slot.
		return key == null ? "" : key.toString();
	}

	/** Data version last seen for a contract, 0 when none. */
	public synchronized long getKeyVersion(ContractKey key) {
		Long v = keyVersions.get(keyOf(key));
		return v == null ? 0L : v;
	}

	public synchronized void setKeyVersion(ContractKey key, long version) {
		keyVersions.put(keyOf(key), version);
	}

	/** Data version last seen for a market, 0 when none. */
	public synchronized long getMarketVersion(short marketId) {
		Long v = marketVersions.get((int) marketId);
		return v == null ? 0L : v;
	}

	public synchronized void setMarketVersion(short marketId, long version) {
		marketVersions.put((int) marketId, version);
	}

	/**
	 * Time of the index-th trading minute of a market, in minutes relative to 08:00 of the trading
	 * day (a night session, starting at 18:00 or later, lies on the evening before and gives values
	 * below -480). Walks the market's sessions (minutes relative to 08:00, in trading order); without
	 * sessions it counts from openTime (minutes relative to 08:00).
	 */
	public int minuteOffset(int openTime, int index, SecurityInfo market) {
		if (market == null || market.sessions == null || market.sessionCount <= 0 || market.sessions.length == 0)
			return openTime + index;
		int n = Math.min(market.sessionCount, market.sessions.length);
		// A negative index counts as 0, which gives the first session's start.
		int rest = Math.max(0, index);
		for (int i = 0; i < n; i++) {
			int start = market.sessions[i].start;
			int end = market.sessions[i].end;
			// A session starting at 18:00 or later is moved back one day, so it comes before the
			// day sessions.
			if (start >= 18 * 60) {
				start -= 24 * 60;
				end -= 24 * 60;
			}
			// If the end is still before the start after that shift, the session crosses midnight.
			if (end < start)
				end += 24 * 60;
			int len = end - start;
			// Example with sessions (1200,1380) and (60,210). The first becomes -240..-60, 180
			// minutes long. Index 200 leaves rest 20 and returns 60+20=80. Index 180 returns -60,
			// because a rest equal to len stays in the current session. The last session clamps,
			// so an index past all sessions returns its end.
			if (rest <= len || i == n - 1)
				return start + Math.min(rest, len); // sessions are minutes relative to 08:00 already
			rest -= len;
		}
		return openTime + index;
	}
}
