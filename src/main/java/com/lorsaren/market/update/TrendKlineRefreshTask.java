/*
 * Runnable that calls refresh on its TrendKlineHolder each time it runs.
 */
package com.lorsaren.market.update;

/**
 * Posted by TrendKlineHolder.scheduleRefresh: clears the pending flag and binds the last quote
 * again.
 */
final class TrendKlineRefreshTask implements Runnable {

	private final TrendKlineHolder owner;

	TrendKlineRefreshTask(TrendKlineHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.refresh();
	}
}
