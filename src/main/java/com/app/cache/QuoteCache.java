/*
 * Single process-wide cache that holds quote data between screens. store keeps a new descriptor
 * filled by copyFrom beside the contract's row. saveSnapshot and History.save keep copied page
 * codes stamped with the current time, and the load methods return a page only while it is younger
 * than MAX_AGE. Message buffers are made per market on demand. The maps are guarded by the cache's
 * lock, and History by its own; the pending vectors are public and rely on Vector's own per-call
 * locking. clear resets all of it for a new login.
 */
package com.app.cache;

import com.app.quote.protocol.BlockItem;
import com.app.quote.protocol.ContractKey;
import com.app.quote.protocol.ContractDescriptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * In-memory cache of the quote lists: the last contract row and descriptor of each contract, the
 * codes of list pages (snapshots for ranking lists, history for market lists) and the message
 * records of markets waiting to be replayed. Contracts are keyed by ContractKey.toString()
 * ("market:code").
 */
public class QuoteCache {
	/**
	 * The only instance; the constructor is private.
	 */
	public static final QuoteCache instance = new QuoteCache();

	/** Stored pages are used for this long (ms). */
	public static final long MAX_AGE = 5 * 60 * 1000L;

	/**
	 * Both maps use the same "market:code" key, and store always puts into both together, so a
	 * contract's row and descriptor are replaced as a pair.
	 */
	private final Map<String, BlockItem> contracts = new HashMap<String, BlockItem>();
	private final Map<String, ContractDescriptor> quotes = new HashMap<String, ContractDescriptor>();
	/**
	 * Ranking-list pages keyed "S"+market/page/filterType/filterFlag, e.g. "S5/2/0/1" for market
	 * 5, page 2, filterType 0, filterFlag 1.
	 */
	private final Map<String, CachedSnapshot> snapshots = new HashMap<String, CachedSnapshot>();
	/**
	 * One MessageBuffer per market, made by findBlock(market, true).
	 */
	private final Map<Short, MessageBuffer> blocks = new HashMap<Short, MessageBuffer>();

	/** MessageBuffers to replay. */
	public final Vector pendingBlocks = new Vector();
	/** Keys ("market:..." as splitKey reads them) of markets whose records are to be replayed. */
	public final Vector pendingKeys = new Vector();
	/** Pages of the market lists. */
	public final History history = new History();

	private QuoteCache() {
	}

	/** Keeps the descriptor and the row of one contract. */
	public synchronized void store(ContractDescriptor quote, BlockItem contract) {
		// Null arguments are ignored rather than stored, so a find never returns one half of a
		// pair.
		if (quote == null || contract == null) {
			return;
		}
		String key = quote.key.toString();
		// The descriptor is kept as a new ContractDescriptor filled by copyFrom, while the row
		// object is stored as given.
		ContractDescriptor q = new ContractDescriptor();
		q.copyFrom(quote);
		quotes.put(key, q);
		contracts.put(key, contract);
	}

	public synchronized BlockItem findContract(ContractKey code) {
		// A null code yields null instead of calling toString on it.
		return code == null ? null : contracts.get(code.toString());
	}

	public synchronized ContractDescriptor findQuote(ContractKey code) {
		return code == null ? null : quotes.get(code.toString());
	}

	/**
	 * Fills new ContractKey objects one by one, so the cached page shares no array or key object
	 * with the caller; null stays null.
	 */
	private static ContractKey[] copy(ContractKey[] codes) {
		if (codes == null) {
			return null;
		}
		ContractKey[] c = new ContractKey[codes.length];
		for (int i = 0; i < codes.length; i++) {
			c[i] = new ContractKey();
			c[i].copyFrom(codes[i]);
		}
		return c;
	}

	/** Stores the codes of one page of a ranking list. */
	public synchronized void saveSnapshot(int market, ContractKey[] codes, int page, int total, int filterType, int filterFlag) {
		// Replaces any earlier page with the same market, page and filters, which restarts its
		// age.
		snapshots.put("S" + market + "/" + page + "/" + filterType + "/" + filterFlag,
				new CachedSnapshot(copy(codes), total, System.currentTimeMillis()));
	}

	/** The stored page, null when there is none or it is older than MAX_AGE. */
	public synchronized CachedSnapshot loadSnapshot(int market, int page, int filterType, int filterFlag) {
		return fresh(snapshots.get("S" + market + "/" + page + "/" + filterType + "/" + filterFlag));
	}

	private static CachedSnapshot fresh(CachedSnapshot s) {
		// A page stored at t=0 is returned up to 300000 ms later and gives null after that; the
		// stale entry stays in the map until it is overwritten or cleared.
		if (s == null || System.currentTimeMillis() - s.getTime() > MAX_AGE) {
			return null;
		}
		return s;
	}

	/** The record buffer of a market; with create a missing one is made. */
	public synchronized MessageBuffer findBlock(short market, boolean create) {
		// Without create, a missing market gives null; with it the new buffer is registered, so
		// later calls return the same one.
		MessageBuffer b = blocks.get(Short.valueOf(market));
		if (b == null && create) {
			b = new MessageBuffer(market);
			blocks.put(Short.valueOf(market), b);
		}
		return b;
	}

	/** Splits a pending key "market:rest" into its parts; null when it has no market part. */
	public static String[] splitKey(String key) {
		if (key == null || key.length() == 0) {
			return null;
		}
		// The -1 limit keeps trailing empty parts: "3:" splits into ["3", ""].
		String[] parts = key.split(":", -1);
		try {
			// Only checks that the first part is an integer, and the value is not kept: "12:abc"
			// passes, " x:1" returns null.
			Integer.parseInt(parts[0].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return parts;
	}

	/** Forgets everything (new login). */
	public synchronized void clear() {
		contracts.clear();
		quotes.clear();
		snapshots.clear();
		blocks.clear();
		// The public vectors are emptied here too, under the cache lock.
		pendingBlocks.removeAllElements();
		pendingKeys.removeAllElements();
		history.clear();
	}

	/** Pages of the market lists, by market, list flag, page and level. */
	public static class History {
		private final Map<String, CachedSnapshot> pages = new HashMap<String, CachedSnapshot>();

		public synchronized void save(int market, int flag, ContractKey[] codes, int page, int total, int level) {
			// Key market/flag/page/level with no prefix, e.g. "1/0/3/2"; the same copy and time
			// stamp as saveSnapshot, and load uses the same MAX_AGE rule.
			pages.put(market + "/" + flag + "/" + page + "/" + level, new CachedSnapshot(copy(codes), total,
					System.currentTimeMillis()));
		}

		public synchronized CachedSnapshot load(int market, int flag, int page, int level) {
			return fresh(pages.get(market + "/" + flag + "/" + page + "/" + level));
		}

		/**
		 * Called from QuoteCache.clear.
		 */
		synchronized void clear() {
			pages.clear();
		}
	}
}
