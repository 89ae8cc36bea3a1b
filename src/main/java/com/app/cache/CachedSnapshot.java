package com.app.cache;

import com.app.quote.protocol.OrderItem;

/** The contract codes of one list page as it was last received, with the list total and when. */
public class CachedSnapshot {
	private final OrderItem[] codes;
	private final long time;
	private final int total;

	public CachedSnapshot(OrderItem[] codes, int total, long time) {
		this.codes = codes;
		this.total = total;
		this.time = time;
	}

	public OrderItem[] getCodes() {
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
