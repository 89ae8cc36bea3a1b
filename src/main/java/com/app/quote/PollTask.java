/*
 * Each run polls quotes through the owner, but only while the owner is not busy and its connection
 * is open.
 */
package com.app.quote;

import java.util.TimerTask;

/**
 * Auto refresh: while the session is idle (no request sent for the poll delay) the quotes of the
 * current view are requested again every period (TradeSession.restartPolling).
 */
public class PollTask extends TimerTask {

	private final TradeSession owner;

	public PollTask(TradeSession owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner == null || owner.busy) {
			return;
		}
		if (owner.connectionManager == null || owner.connectionManager.connection == null || !owner.connectionManager.connection.isOpen) {
			return;
		}
		// Runtime errors are printed and swallowed, since an exception thrown out of a TimerTask
		// would cancel its Timer.
		try {
			owner.pollQuotes();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
