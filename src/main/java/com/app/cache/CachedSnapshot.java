/*
 * Immutable holder of one cached list page: the contract codes, the list's total count and the
 * store time that QuoteCache compares with MAX_AGE.
 */
package com.app.cache;

import com.app.quote.protocol.ContractKey;

/** The contract codes of one list page as it was last received, with the list total and when. */
public class CachedSnapshot {
	private final ContractKey[] codes;
	private final long time;
	private final int total;

	public CachedSnapshot(ContractKey[] codes, int total, long time) {
		this.codes = codes;
		this.total = total;
		this.time = time;
	}

	public ContractKey[] getCodes() {
		return codes;
	}

	/** When the page was stored (ms). */
	public long getTime() {
		return time;
	}

	public int getTotal() {
		return total;
	}
}
